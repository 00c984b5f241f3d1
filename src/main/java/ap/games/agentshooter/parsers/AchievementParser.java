package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.Application;
import ap.common.Convert;
import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.AgentConstants;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

/**
 * Loads every achievement from the achievements XML resource into the shared
 * Achievement.allAchievements list.
 */
public class AchievementParser
{
	public static final String ELEMENT_ACHIEVEMENTS = "achievements";
	public static final String ELEMENT_ACHIEVEMENT = "achievement";
	public static final String ELEMENT_TARGET = "target";
	public static final String ELEMENT_METRIC = "metric";
	
	private AchievementParser()
	{
	}
	
	/**
	 * Replaces the list only when the first event is type 2 on an "achievements" element;
	 * otherwise the previous list is kept as it was.
	 */
	public static final void parseAchievements(Resources resources) throws Exception
	{
		GenericXmlResourceParser xml = null;
		ResourceManager.ResourceHandle resourceHandle = null;
		String tmpStr;
		int tmpInt;
		
		try
		{
			// The handle and the parser are both disposed in the finally block, so they are
			// released whether parsing finishes or throws.
			resourceHandle = ResourceManager.getResource(resources, AgentConstants.Xml_achievements, ResourceManager.RESOURCE_TYPE_XML);
			xml = new GenericXmlResourceParser(resourceHandle);
			
			xml.next();
			
			tmpInt = xml.getEventType();
			tmpStr = xml.getNodeName();
			
			if (tmpInt == 2 && ELEMENT_ACHIEVEMENTS.equals(tmpStr))
			{
				// Cleared only after the root element matches, so calling this twice does not
				// leave duplicate achievements.
				Achievement.allAchievements.clear();
				
				// The loop ends only on an event of type 4 named "achievements"; any other event
				// is skipped, so the resource must contain that closing event.
				do
				{
					tmpInt = xml.next();
					tmpStr = xml.getNodeName();
					
					if (tmpInt == 2 && ELEMENT_ACHIEVEMENT.equals(tmpStr))
						AchievementParser.parseAchievementXml(resources, xml);
					
					if (tmpInt == 4 && ELEMENT_ACHIEVEMENTS.equals(tmpStr))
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
	
	/**
	 * Reads one "metric" element into a MetricCondition, adds it to the achievement and advances
	 * the parser one event past the element.
	 */
	private static final void parseAchievementMetricCondition(GenericXmlResourceParser xml, Achievement achievement) throws Exception
	{
		String tmpStr;
		Achievement.MetricCondition metricCondition = achievement.new MetricCondition();
		
		tmpStr = xml.getAttribute("name");
		
		// A name outside the six listed ones keeps metric type 0.
		metricCondition.metricType = 0;
		
		if (tmpStr.equals("PLAYER_MEDAL"))
			metricCondition.metricType = 1;
		else if (tmpStr.equals("PLAYER_TARGETS_MISSED"))
			metricCondition.metricType = 2;
		else if (tmpStr.equals("PLAYER_SHOTS_MISSED"))
			metricCondition.metricType = 3;
		else if (tmpStr.equals("PLAYER_INNOCENTS_SHOT"))
			metricCondition.metricType = 4;
		else if (tmpStr.equals("PLAYER_LARGEST_STREAK"))
			metricCondition.metricType = 5;
		else if (tmpStr.equals("PLAYER_ACCURACY"))
			metricCondition.metricType = 6;
		
		tmpStr = xml.getAttribute("condition");
		
		/* An unknown condition leaves the operator at the metric type's value. */
		metricCondition.operator = metricCondition.metricType;
		
		if (tmpStr.equals("equals"))
			metricCondition.operator = 19001;
		else if (tmpStr.equals("notequal"))
			metricCondition.operator = 19002;
		else if (tmpStr.equals("greaterorequal"))
			metricCondition.operator = 190011;
		
		// The value is always stored as a double, so counts and accuracy share one field.
		metricCondition.value = Convert.toDouble(xml.getAttribute("value"));
		achievement.conditions.add(metricCondition);
		xml.next();
	}
	
	/**
	 * Reads one "target" element (name and required count), adds it as a condition and advances
	 * one event.
	 */
	private static final void parseAchievementTargetCondition(GenericXmlResourceParser xml, Achievement achievement) throws Exception
	{
		Achievement.TargetCondition target = achievement.new TargetCondition();
		
		target.name = xml.getAttribute("name");
		target.number = Convert.toInteger(xml.getAttribute("number"));
		achievement.conditions.add(target);
		xml.next();
	}
	
	/**
	 * Builds one achievement from its attributes and from the metric and target elements that
	 * follow it directly, then appends it to the shared list.
	 */
	private static final void parseAchievementXml(Resources res, GenericXmlResourceParser xml) throws Exception
	{
		Achievement achievement = new Achievement();
		int tmpInt;
		String tmpStr;
		
		achievement.drawableid = Convert.toInteger(xml.getAttribute("drawable"));
		achievement.id = Convert.toInteger(xml.getAttribute("id"));
		achievement.episodeNum = Convert.toInteger(xml.getAttribute("episode"));
		achievement.mapNum = Convert.toInteger(xml.getAttribute("map"));
		
		// The title, how-to-unlock and unlocks attributes hold string resource names, which are
		// looked up in the application package and read from resources.
		achievement.title = res.getString(res.getIdentifier(xml.getAttribute("title"), "string", Application.strPackageName));
		achievement.howToUnlock = res.getString(res.getIdentifier(xml.getAttribute("how-to-unlock"), "string", Application.strPackageName));
		achievement.unlocks = res.getString(res.getIdentifier(xml.getAttribute("unlocks"), "string", Application.strPackageName));
		
		tmpInt = xml.next();
		tmpStr = xml.getNodeName();
		
		// Consumes consecutive type-2 metric or target events; the first event of another type or
		// name ends the condition list.
		while (tmpInt == 2)
		{
			if (ELEMENT_METRIC.equals(tmpStr))
			{
				AchievementParser.parseAchievementMetricCondition(xml, achievement);
			}
			else if (ELEMENT_TARGET.equals(tmpStr))
			{
				AchievementParser.parseAchievementTargetCondition(xml, achievement);
			}
			else
			{
				break;
			}
			
			tmpInt = xml.next();
			tmpStr = xml.getNodeName();
		}
		
		// Added only after all of its conditions have been read.
		Achievement.allAchievements.add(achievement);
	}
}
