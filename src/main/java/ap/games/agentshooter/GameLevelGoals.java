/*
 * Turns a level's end statistics into a medal rank from MEDAL_NONE up to MEDAL_LIGHTNING. For
 * score goals, getGoalLevel first rejects failed runs, then getModifiedScore adds the bonuses
 * enabled by the tally flags, and Goal.getMaxMedal compares the total against thresholds from
 * highest to lowest. For reaction goals, lower times earn better medals. setGoal must be called
 * before the reaction overload, which reads the goal without a null check.
 */
package ap.games.agentshooter;

public class GameLevelGoals {

	private Goal mGoalScore = null;

	public static final int MEDAL_NONE = 0;
	public static final int MEDAL_BRONZE = 1;
	public static final int MEDAL_SILVER = 2;
	public static final int MEDAL_GOLD = 3;
	public static final int MEDAL_PLATINUM = 4;
	public static final int MEDAL_DIAMOND = 5;
	public static final int MEDAL_LIGHTNING = 6;
	
	public static final int WIN_BY_HIGHSCORE = 1;
	public static final int WIN_BY_RACE = 2;
	public static final int WIN_BY_MOSTTARGETS = 3;
	public static final int WIN_BY_DUEL1 = 4;
	public static final int WIN_BY_DUEL3 = 5;
	public static final int WIN_BY_DUEL5 = 6;
	
	/**
	 * Defaults to high score. isDuel tests the three duel values, and WIN_BY_MOSTTARGETS is exempt
	 * from the timeout failure.
	 */
	public int winBy = WIN_BY_HIGHSCORE;
	
	public final int episodeNumber;
	public final int mapNumber;
	public final boolean tallyStreak;
	public final boolean tallyHealth;
	public final boolean tallyInnocents;
	public final boolean tallyTimeRemaining;
	public final boolean tallyAccuracy;
	
	public final boolean isDuel() {
		return ((winBy == WIN_BY_DUEL1) || (winBy ==  WIN_BY_DUEL3) || (winBy ==  WIN_BY_DUEL5)); 
	}
	
	public GameLevelGoals(int episodeNum, int mapNum, boolean tallyStreak, boolean tallyHealth, boolean tallyInnocents,
			boolean tallyTimeRemaining, boolean tallyAccuracy) {
		super();
		this.episodeNumber = episodeNum;
		this.mapNumber = mapNum;
		this.tallyStreak = tallyStreak;
		this.tallyHealth = tallyHealth;
		this.tallyInnocents = tallyInnocents;
		this.tallyTimeRemaining = tallyTimeRemaining;
		this.tallyAccuracy = tallyAccuracy;
	}
	
	public final void setGoal(Goal goalScore) {
		mGoalScore = goalScore;
	}
	
	/**
	 * Only GOAL_METRIC_REACTION goals award a medal here; every other metric type returns
	 * MEDAL_NONE. Example: lightning 200 and diamond 300 with a time of 250 give MEDAL_DIAMOND.
	 */
	public int getGoalLevel(long reactionTime) {
		int medal = MEDAL_NONE;
		if (mGoalScore.getMetricType() == Goal.GOAL_METRIC_REACTION) {
			if (reactionTime <= mGoalScore.getLightningMedalReq()) {
				medal = MEDAL_LIGHTNING;
			} else if (reactionTime <= mGoalScore.getDiamondMedalReq()) {
				medal = MEDAL_DIAMOND;
			} else if (reactionTime <= mGoalScore.getPlatinumMedalReq()) {
				medal = MEDAL_PLATINUM;
			} else if (reactionTime <= mGoalScore.getGoldMedalReq()) {
				medal = MEDAL_GOLD;
			} else if (reactionTime <= mGoalScore.getSilverMedalReq()) {
				medal = MEDAL_SILVER;
			} else if (reactionTime <= mGoalScore.getBronzeMedalReq()) {
				medal = MEDAL_BRONZE;
			}
		}
		return medal;
	}
	
	public int getGoalLevel(int score, int accuracy, long reactionTime, int shotsFired, long timeLimit, long timeRemaining, int streak, int health, int innocentsShot, int numGrenadesRemaining, boolean mandatoryDeath) {
		int mret;
		int ret = MEDAL_LIGHTNING;
		
		//Minimal conditions for meeting any medal at all in this level
		if ((innocentsShot >= AgentConstants.maxInnocentsShot) || health <= 0 ||  mandatoryDeath
				|| (timeLimit > 0 && timeRemaining <= 0 && winBy != WIN_BY_MOSTTARGETS)) {
			ret = MEDAL_NONE;
		} else if (mGoalScore != null) {
			 mret = getMaxMedal(mGoalScore, getModifiedScore(score, streak, accuracy, health, timeRemaining, innocentsShot, numGrenadesRemaining, mandatoryDeath));
			// ret starts at MEDAL_LIGHTNING and can only be lowered, which caps the result at the
			// top medal.
			if (mret <= ret) {
				ret = mret;
			}
		}
		return ret;
	}
	
	/**
	 * The bonuses count only when the player survived under the innocent limit; the raw score is
	 * always included. Example: score 1000, streak 4 and health 50 with both tallies on give 1000
	 * + 100 + 500.
	 */
	public int getModifiedScore(int score, int streak, int accuracy, int health, long time, int innocentsShot, int grenadesRemaining, boolean mandatoryDeath) {
		/*
		 * Prorate for streaks, health, time, good accuracy, innocents alive and grenades left.
		 * Each streak point gets you 25 bonus points
		 * Each health point gets you 10 points
		 * Each second of time you get 100 bonus points
		 */
		return ((((!mandatoryDeath && health > 0 && (innocentsShot < AgentConstants.maxInnocentsShot))) ? 
				(getStreakBonus(streak) + getHealthBonus(health)+getTimeBonus(time) + 
				getAccuracyBonus(accuracy) + getInnocentsAliveBonus(innocentsShot) + getGrenadesRemainingBonus(grenadesRemaining)) : 0) +
				score);
	}
	
	/**
	 * The bonus is accuracy times a tier multiplier, so anything below 60 earns 0. Example: 95
	 * gives 9500 and 100 gives 15000.
	 */
	public int getAccuracyBonus(int accuracy) {
		int ret = 0;
		if (tallyAccuracy && accuracy > 0) {
			int multiplier = 0;
			if (accuracy == 100) {
				multiplier = 150;
			} else if (accuracy >= 90) {
				multiplier = 100;
			} else if (accuracy >= 80) {
				multiplier = 75;
			} else if (accuracy >= 70) {
				multiplier = 50;
			} else if (accuracy >= 60) {
				multiplier = 25;
			}
			
			ret = (accuracy * multiplier);
		}
		return ret;
	}
	
	public int getStreakBonus(int streak) {
		int bonus = 0;
		if (tallyStreak) {
			bonus = streak * 25;
		}
		return bonus;
	}
	
	public int getHealthBonus(int health) {
		int bonus = 0;
		if (tallyHealth) {
			bonus = health * 10;
		}
		return bonus;
	}
	
	/**
	 * time is divided by 1000 and truncated, so 1999 gives 100 and anything under 1000 gives 0.
	 */
	public int getTimeBonus(long time) {
		int bonus = 0;
		if (tallyTimeRemaining) {
			if (time > 999) {
				bonus = ((int)(time/1000)) * 100;
			}
		}
		return bonus;
	}
	
	public int getMaxMedal(Goal g, int metric) {
		int ret = 0;
		if (g != null) {
			// A null goal yields 0, which is MEDAL_NONE.
			ret = g.getMaxMedal(metric);
		}
		return ret;
	}
	
	public int getInnocentsAliveBonus(int innocentsShot) {
		int bonus = 0;
		// Example: limit 5 and 3 shot leave 2 alive, worth 500. With only 1 alive the bonus is 0.
		int innocentsAlive = AgentConstants.maxInnocentsShot - innocentsShot;
		if (tallyInnocents && (innocentsAlive > 1)) {
			bonus = innocentsAlive * 250;
		}
		return bonus;
	}
	
	public int getGrenadesRemainingBonus(int grenadesRemaining) {
		int bonus = 0;
		// Unlike the other bonuses, this one is not gated by a tally flag.
		if (grenadesRemaining > 0) {
			bonus = grenadesRemaining * 250;
		}
		return bonus;
	}
	
	public Goal getGoalScore() {
		return mGoalScore;
	}
	
	public static class Goal {
		
		public static final int GOAL_METRIC_SCORE = 1;
		public static final int GOAL_METRIC_ACCURACY = 2;
		public static final int GOAL_METRIC_REACTION = 3; //Reaction actually means lowest score possible
		public static final int GOAL_METRIC_SHOTSFIRED = 4;
		public static final int GOAL_METRIC_TOTALTIME = 5;
		public static final int GOAL_METRIC_STREAK = 6;
		public static final int GOAL_METRIC_HEALTH = 7;
		
		/**
		 * Every threshold starts at 0, so until one is set any metric of 0 or more reaches it.
		 */
		private int _bronzeReq = 0;
		private int _silverReq = 0;
		private int _goldReq = 0;
		private int _platinumReq = 0;
		private int _diamondReq = 0;
		private int _lightningReq = 0;
		
		private int _metricType = 0;
		
		public Goal(int metricType) {
			_metricType = metricType;
		}
		
		protected int getMaxMedal(int metric) {
			int ret = MEDAL_NONE;
			
			// Checked highest first, so thresholds are expected to rise from bronze to lightning.
			// Example: 1000, 2000, 3000, 4000, 5000 and 6000 with a metric of 4200 give
			// MEDAL_PLATINUM.
			if (metric >= _lightningReq) {
				ret = MEDAL_LIGHTNING;
			} else if (metric >= _diamondReq) {
				ret = MEDAL_DIAMOND;
			} else if (metric >= _platinumReq) {
				ret = MEDAL_PLATINUM;
			} else if (metric >= _goldReq) {
				ret = MEDAL_GOLD;
			} else if (metric >= _silverReq) {
				ret = MEDAL_SILVER;
			} else if (metric >= _bronzeReq) {
				ret = MEDAL_BRONZE;
			}
			
			return ret;
		}
		
		public final int getMetricType() {
			return _metricType;
		}

		/**
		 * @return the _bronzeReq
		 */
		public final int getBronzeMedalReq() {
			return _bronzeReq;
		}

		/**
		 * @return the _silverReq
		 */
		public final int getSilverMedalReq() {
			return _silverReq;
		}

		/**
		 * @return the _goldReq
		 */
		public final int getGoldMedalReq() {
			return _goldReq;
		}

		/**
		 * @return the _platinumReq
		 */
		public final int getPlatinumMedalReq() {
			return _platinumReq;
		}

		/**
		 * @return the _diamondReq
		 */
		public final int getDiamondMedalReq() {
			return _diamondReq;
		}

		/**
		 * @return the _lightningReq
		 */
		public final int getLightningMedalReq() {
			return _lightningReq;
		}

		/**
		 * @param req the _bronzeReq to set
		 */
		public final void setBronzeMedalReq(int req) {
			this._bronzeReq = req;
		}

		/**
		 * @param req the _silverReq to set
		 */
		public final void setSilverMedalReq(int req) {
			this._silverReq = req;
		}

		/**
		 * @param req the _goldReq to set
		 */
		public final void setGoldMedalReq(int req) {
			this._goldReq = req;
		}

		/**
		 * @param req the _platinumReq to set
		 */
		public final void setPlatinumMedalReq(int req) {
			this._platinumReq = req;
		}

		/**
		 * @param req the _diamondReq to set
		 */
		public final void setDiamondMedalReq(int req) {
			this._diamondReq = req;
		}

		/**
		 * @param req the _lightningReq to set
		 */
		public final void setLightningMedalReq(int req) {
			this._lightningReq = req;
		}
		
	}
	
}
