/*
 * Reads a level's goals XML into a GameLevelGoals. The root goals element carries five tally
 * flags, and the goal element that follows carries the win condition, the metric and six medal
 * thresholds. parseGoals with a file name opens the resource, advances the parser one event and
 * passes it to the parser overload. That overload builds the GameLevelGoals and calls
 * parseGoalScore, which sets winBy on that object and returns the Goal that setGoal stores. The
 * handle and parser are disposed in finally, even when parsing throws.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.common.Convert;
import ap.games.agentshooter.GameLevelGoals;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public class GameLevelGoalsParser
{
	/**
	 * Boolean attributes on the goals element; the GameLevelGoals constructor receives them in the
	 * order streak, health, innocents, time remaining, accuracy.
	 */
	public static final String ATTRIBUTE_TALLYACCURACY = "tally-accuracy";
	public static final String ATTRIBUTE_TALLYHEALTH = "tally-health";
	public static final String ATTRIBUTE_TALLYINNOCENTS = "tally-innocents";
	public static final String ATTRIBUTE_TALLYSTREAK = "tally-streak";
	public static final String ATTRIBUTE_TALLYTIMEREMAINING = "tally-time-remaining";
	public static final String ELEMENT_GOAL = "goal";
	public static final String ELEMENT_GOALS = "goals";
	/**
	 * Values of the win-by attribute that getWinBy recognises.
	 */
	public static final String PARSER_WIN_BY_DUEL = "duel1";
	public static final String PARSER_WIN_BY_DUEL3 = "duel3";
	public static final String PARSER_WIN_BY_DUEL5 = "duel5";
	public static final String PARSER_WIN_BY_HIGHSCORE = "highscore";
	public static final String PARSER_WIN_BY_MOSTTARGETS = "mosttargets";
	public static final String PARSER_WIN_BY_RACE = "race";
	/**
	 * Attribute names on the goal element; "score" and "reaction-time" also serve as the metric
	 * values tested in getMetricType.
	 */
	public static final String XML_GOAL_ATT_BRONZE = "bronze";
	public static final String XML_GOAL_ATT_DIAMOND = "diamond";
	public static final String XML_GOAL_ATT_GOLD = "gold";
	public static final String XML_GOAL_ATT_LIGHTNING = "lightning";
	public static final String XML_GOAL_ATT_METRIC = "metric";
	public static final String XML_GOAL_ATT_PLATINUM = "platinum";
	public static final String XML_GOAL_ATT_REACTIONTIME = "reaction-time";
	public static final String XML_GOAL_ATT_SCORE = "score";
	public static final String XML_GOAL_ATT_SILVER = "silver";
	public static final String XML_GOAL_ATT_WINBY = "win-by";
	
	private GameLevelGoalsParser()
	{
	}
	
	/** parses the XML file goalsFileName, and creates goals for the GameLevel it was meant for. */
	public static final GameLevelGoals parseGoals(Resources resources, String goalsFileName, int episodeNum, int mapNum) throws Exception
	{
		ResourceManager.ResourceHandle handle = null;
		GenericXmlResourceParser parser = null;
		
		try
		{
			handle = ResourceManager.getResource(resources, goalsFileName, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(handle);
			parser.next();
			return parseGoals(parser, episodeNum, mapNum);
		}
		finally
		{
			if (handle != null) { handle.dispose(); }
			if (parser != null) { parser.dispose(); }
		}
	}
	
	/** parses goals from the given parser, and creates goals for the GameLevel it was meant for. */
	public static final GameLevelGoals parseGoals(GenericXmlResourceParser parser, int episodeNum, int mapNum) throws Exception
	{
		// Stays null, and is returned as null, unless the parser stands on a goals start tag.
		GameLevelGoals goals = null;
		
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		if (eventType == GenericXmlResourceParser.START_TAG && (ELEMENT_GOALS.equals(nodeName)))
		{
			goals = new GameLevelGoals(episodeNum, mapNum,
				Convert.toBoolean(parser.getAttribute(ATTRIBUTE_TALLYSTREAK)),
				Convert.toBoolean(parser.getAttribute(ATTRIBUTE_TALLYHEALTH)),
				Convert.toBoolean(parser.getAttribute(ATTRIBUTE_TALLYINNOCENTS)),
				Convert.toBoolean(parser.getAttribute(ATTRIBUTE_TALLYTIMEREMAINING)),
				Convert.toBoolean(parser.getAttribute(ATTRIBUTE_TALLYACCURACY)));
	
			// parseGoalScore advances the parser itself and sets goals.winBy as a side effect. If
			// the next event is not a goal start tag, it returns null and that null is passed to
			// setGoal unchanged.
			goals.setGoal(parseGoalScore(goals, parser));
			
			parser.next();
		}
		
		return goals;
	}
	
	/**
	 * The goal element must be the very next event after the goals start tag; otherwise this
	 * returns null and leaves winBy untouched. For example, a goal with win-by "race" and metric
	 * "reaction-time" sets WIN_BY_RACE and creates a Goal with GOAL_METRIC_REACTION.
	 */
	private static final GameLevelGoals.Goal parseGoalScore(GameLevelGoals goal, GenericXmlResourceParser xml) throws Exception
	{
		GameLevelGoals.Goal goalScore = null;
		int eventType = xml.next();
		String nodeName = xml.getNodeName();
		
		if (eventType == GenericXmlResourceParser.START_TAG && (ELEMENT_GOAL.equals(nodeName)))
		{
			goal.winBy = getWinBy(xml.getAttribute(XML_GOAL_ATT_WINBY));
			
			goalScore = new GameLevelGoals.Goal(getMetricType(xml.getAttribute(XML_GOAL_ATT_METRIC)));
			// The six medal thresholds are each read as an integer from their own attribute, from
			// bronze up to lightning.
			goalScore.setBronzeMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_BRONZE)));
			goalScore.setSilverMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_SILVER)));
			goalScore.setGoldMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_GOLD)));
			goalScore.setPlatinumMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_PLATINUM)));
			goalScore.setDiamondMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_DIAMOND)));
			goalScore.setLightningMedalReq(Convert.toInteger(xml.getAttribute(XML_GOAL_ATT_LIGHTNING)));
			
			xml.next();
		}
		
		return goalScore;
	}
	
	/**
	 * String.equals is case-sensitive, so "Race" falls back to WIN_BY_HIGHSCORE while "race" gives
	 * WIN_BY_RACE; note that "duel1" maps to WIN_BY_DUEL1.
	 */
	public static final int getWinBy(String inStr)
	{
		// Missing or unknown win-by values mean WIN_BY_HIGHSCORE.
		int winBy = GameLevelGoals.WIN_BY_HIGHSCORE;
		
		if (PARSER_WIN_BY_HIGHSCORE.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_HIGHSCORE;
		}
		else if (PARSER_WIN_BY_RACE.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_RACE;
		}
		else if (PARSER_WIN_BY_MOSTTARGETS.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_MOSTTARGETS;
		}
		else if (PARSER_WIN_BY_DUEL.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_DUEL1;
		}
		else if (PARSER_WIN_BY_DUEL3.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_DUEL3;
		}
		else if (PARSER_WIN_BY_DUEL5.equals(inStr))
		{
			winBy = GameLevelGoals.WIN_BY_DUEL5;
		}
		
		return winBy;
	}
	
	public static final int getMetricType(String inStr)
	{
		// Only "score" and "reaction-time" are recognised; anything else gives GOAL_METRIC_SCORE.
		int metricType = GameLevelGoals.Goal.GOAL_METRIC_SCORE;
		
		if (XML_GOAL_ATT_SCORE.equals(inStr))
		{
			metricType = GameLevelGoals.Goal.GOAL_METRIC_SCORE;
		}
		else if (XML_GOAL_ATT_REACTIONTIME.equals(inStr))
		{
			metricType = GameLevelGoals.Goal.GOAL_METRIC_REACTION;
		}
		
		return metricType;
	}
}
