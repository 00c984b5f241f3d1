/*
 * Loads the achievement definitions from an XML resource into the shared
 * Achievement.allAchievements list. parseAchievements opens the resource, walks the root element's
 * events and hands each "achievement" start tag to parseAchievementXml. That method reads the
 * entry's attributes and string resources, then passes each following "metric" or "target" child
 * to the matching condition parser, which adds one condition to the achievement being built. The
 * achievement is appended only after its conditions are read, so the list follows document order.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.Application;
import ap.common.Convert;
import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.AgentConstants;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public class AchievementParser
{
	/**
	 * Element names matched against the parser's node names: the root is "achievements", each
	 * entry is "achievement", and its conditions are "metric" or "target".
	 */
	public static final String ELEMENT_ACHIEVEMENTS = "achievements";
	public static final String ELEMENT_ACHIEVEMENT = "achievement";
	public static final String ELEMENT_TARGET = "target";
	public static final String ELEMENT_METRIC = "metric";
	
	private AchievementParser()
	{
	}
	
	/**
	 * Replaces the list only when the first event is START_TAG on an "achievements" element;
	 * otherwise the previous list is kept as it was.
	 */
	public static final void parseAchievements(Resources resources) throws Exception
	{
		GenericXmlResourceParser xml = null;
		ResourceManager.ResourceHandle resourceHandle = null;
		String nodeName;
		int eventType;
		
		try
		{
			// The handle is obtained before the parser exists, and the finally block disposes
			// whichever of the two was created; the null checks cover a failure in either step.
			resourceHandle = ResourceManager.getResource(resources, AgentConstants.Xml_achievements, ResourceManager.RESOURCE_TYPE_XML);
			xml = new GenericXmlResourceParser(resourceHandle);
			
			xml.next();
			
			eventType = xml.getEventType();
			nodeName = xml.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_ACHIEVEMENTS.equals(nodeName))
			{
				// Clearing before the loop means a repeated call replaces the list instead of
				// appending duplicates.
				Achievement.allAchievements.clear();
				
				// The loop ends only on an END_TAG event named "achievements"; any other event
				// is skipped, so the resource must contain that closing event.
				do
				{
					eventType = xml.next();
					nodeName = xml.getNodeName();
					
					// parseAchievementXml returns with the cursor on the event that ended its
					// condition list, and the next() at the top of the loop moves past it.
					if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_ACHIEVEMENT.equals(nodeName))
						AchievementParser.parseAchievementXml(resources, xml);
					
					if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_ACHIEVEMENTS.equals(nodeName))
						break;
				} while (true);
			}
		}
		finally
		{
			if (resourceHandle != null)
				resourceHandle.dispose();
			
			if (xml != null)
				xml.dispose();
		}
	}
	
	private static final void parseAchievementMetricCondition(GenericXmlResourceParser xml, Achievement achievement) throws Exception
	{
		String tmpStr;
		Achievement.MetricCondition metricCondition = achievement.new MetricCondition();
		
		// equals is called on this value, and later on the condition attribute, with no null
		// check, so both attributes are expected on every metric element.
		tmpStr = xml.getAttribute("name");
		
		// A name outside the six listed ones keeps METRIC_UNKNOWN.
		metricCondition.metricType = Achievement.METRIC_UNKNOWN;
		
		if (tmpStr.equals("PLAYER_MEDAL"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_MEDAL;
		else if (tmpStr.equals("PLAYER_TARGETS_MISSED"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_TARGETS_MISSED;
		else if (tmpStr.equals("PLAYER_SHOTS_MISSED"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_SHOTS_MISSED;
		else if (tmpStr.equals("PLAYER_INNOCENTS_SHOT"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_INNOCENTS_SHOT;
		else if (tmpStr.equals("PLAYER_LARGEST_STREAK"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_LARGEST_STREAK;
		else if (tmpStr.equals("PLAYER_ACCURACY"))
			metricCondition.metricType = Achievement.METRIC_PLAYER_ACCURACY;
		
		tmpStr = xml.getAttribute("condition");
		
		/* An unknown condition leaves the operator at the metric type's value. */
		metricCondition.operator = metricCondition.metricType;
		
		if (tmpStr.equals("equals"))
			metricCondition.operator = Achievement.METRIC_OPERATOR_EQUALS;
		else if (tmpStr.equals("notequal"))
			metricCondition.operator = Achievement.METRIC_OPERATOR_NOT_EQUAL;
		else if (tmpStr.equals("greaterorequal"))
			metricCondition.operator = Achievement.METRIC_OPERATOR_GREATER_OR_EQUAL;
		
		// Every metric value is read as a double; for example condition "greaterorequal" with
		// value "3" gives METRIC_OPERATOR_GREATER_OR_EQUAL and 3.0.
		metricCondition.value = Convert.toDouble(xml.getAttribute("value"));
		achievement.conditions.add(metricCondition);
		// Moves the cursor off the metric's start tag, onto its closing event when the element is
		// empty, so the caller's next() then reaches the following sibling.
		xml.next();
	}
	
	private static final void parseAchievementTargetCondition(GenericXmlResourceParser xml, Achievement achievement) throws Exception
	{
		Achievement.TargetCondition target = achievement.new TargetCondition();
		
		target.name = xml.getAttribute("name");
		target.number = Convert.toInteger(xml.getAttribute("number"));
		achievement.conditions.add(target);
		// Same cursor step as in the metric parser.
		xml.next();
	}
	
	private static final void parseAchievementXml(Resources res, GenericXmlResourceParser xml) throws Exception
	{
		Achievement achievement = new Achievement();
		int eventType;
		String nodeName;
		
		achievement.drawableid = Convert.toInteger(xml.getAttribute("drawable"));
		achievement.id = Convert.toInteger(xml.getAttribute("id"));
		achievement.episodeNum = Convert.toInteger(xml.getAttribute("episode"));
		achievement.mapNum = Convert.toInteger(xml.getAttribute("map"));
		
		// Each text attribute names a string resource resolved with getIdentifier in the
		// application's package; an unknown name yields identifier 0, getString then throws
		// Resources.NotFoundException, and the exception leaves parseAchievements after the
		// finally block disposes the parser.
		achievement.title = res.getString(res.getIdentifier(xml.getAttribute("title"), "string", Application.strPackageName));
		achievement.howToUnlock = res.getString(res.getIdentifier(xml.getAttribute("how-to-unlock"), "string", Application.strPackageName));
		achievement.unlocks = res.getString(res.getIdentifier(xml.getAttribute("unlocks"), "string", Application.strPackageName));
		
		eventType = xml.next();
		nodeName = xml.getNodeName();
		
		// Consumes consecutive START_TAG metric or target events; the first event of another type or
		// name ends the condition list.
		while (eventType == GenericXmlResourceParser.START_TAG)
		{
			if (ELEMENT_METRIC.equals(nodeName))
			{
				AchievementParser.parseAchievementMetricCondition(xml, achievement);
			}
			else if (ELEMENT_TARGET.equals(nodeName))
			{
				AchievementParser.parseAchievementTargetCondition(xml, achievement);
			}
			else
			{
				break;
			}
			
			eventType = xml.next();
			nodeName = xml.getNodeName();
		}
		
		// The achievement is added even when it has no conditions.
		Achievement.allAchievements.add(achievement);
	}
}
