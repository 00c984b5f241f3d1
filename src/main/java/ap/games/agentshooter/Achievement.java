/*
 * Describes unlockable achievements: each one carries display data, the episode, expansion and map
 * it belongs to, and a list of conditions. One shared static list holds every registered
 * achievement so it can be looked up by id.
 */
package ap.games.agentshooter;

import java.util.ArrayList;

public class Achievement {

	/**
	 * These literals begin with 0, so Java reads them as octal, but every digit is below 8, so
	 * they still equal 0 through 6.
	 */
	public static final int METRIC_UNKNOWN = 00000;
	public static final int METRIC_PLAYER_MEDAL = 00001;
	public static final int METRIC_PLAYER_TARGETS_MISSED = 00002;
	public static final int METRIC_PLAYER_SHOTS_MISSED = 00003;
	public static final int METRIC_PLAYER_INNOCENTS_SHOT = 00004;
	public static final int METRIC_PLAYER_LARGEST_STREAK = 00005;
	public static final int METRIC_PLAYER_ACCURACY = 00006;
	
	public static final int METRIC_OPERATOR_EQUALS = 19001;
	public static final int METRIC_OPERATOR_NOT_EQUAL = 19002;
	/**
	 * doCompare recognises only these three operator codes; with any other operator value it
	 * returns false.
	 */
	public static final int METRIC_OPERATOR_GREATER_OR_EQUAL = 190011;
	
	
	public static final ArrayList<Achievement> allAchievements = new ArrayList<Achievement>();

	public int drawableid = 0;
	public int id = 0;
	public int episodeNum = 0;
	public String expansionID = null;
	public int mapNum = 0;
	public String title = null;

	public String howToUnlock = null;
	public String unlocks = null;
	public ArrayList<Condition> conditions = new ArrayList<Condition>();

	/**
	 * Scans allAchievements in order and returns the first entry whose id matches, or null when
	 * none matches or the list is empty.
	 */
	public static final Achievement getAchievement(int id) {

		Achievement ach = null;

		int count = Achievement.allAchievements.size();
		for (int i = 0; i < count; i++) {
			if (Achievement.allAchievements.get(i).id == id) {
				ach = Achievement.allAchievements.get(i);
				break;
			}
		}

		return ach;
	}


	/**
	 * These are inner, non-static classes, so creating a condition needs an enclosing Achievement
	 * instance.
	 */
	public class Condition {}

	public class MetricCondition extends Condition {

		public int metricType = METRIC_UNKNOWN;
		public int operator = METRIC_OPERATOR_EQUALS;
		public double value = 0.0;

		public boolean doCompare(double compareValue) {

			boolean success = false;

			switch(operator) {
				case METRIC_OPERATOR_EQUALS:
				{
					success = (compareValue == value);
					break;
				}
				case METRIC_OPERATOR_NOT_EQUAL:
				{
					success = (compareValue != value);
					break;
				}
				case METRIC_OPERATOR_GREATER_OR_EQUAL:
				{
					success = (compareValue >= value);
					break;
				}
			}

			return success;
		}

	}

	public class TargetCondition extends Condition {

		public String name = null;
		public int number = 0;

	}


}
