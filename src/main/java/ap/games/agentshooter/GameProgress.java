/*
 * Holds a player's saved progress in static state and moves it to and from a key-value store
 * through GameProgressReader and GameProgressWriter. Episodes own MapLists, and maps own
 * HighScoreLists; inventory, equipment, achievements, cheats, balances and counters sit beside
 * them. load and save walk this tree in a fixed order, and each part reads or writes its own
 * prefixed keys. initialize must run before any lookup, because the getters hand out the static
 * containers directly, and dispose drops them again. Lock rules chain through these parts: a map
 * checks its episode, its previous map, cheats, achievements or inventory, and an episode checks
 * the one before it. upgrade brings old saves up to CURRENT_PROGRESS_VERSION_NUM one step at a
 * time.
 */
package ap.games.agentshooter;

import android.content.Context;
import android.content.res.Resources;

import ap.Application;
import ap.common.Util;
import ap.games.agentengine.GameProgressReader;
import ap.games.agentengine.GameProgressWriter;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.GameOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class manages the progress made by a user in the game.  This stores data such as the
 * time spent in the game as well as what levels they completed successfully, and the high scores
 * the user has achived in those levels.
 */
public class GameProgress {

	
	
	/**
	 * Episode numbers fall in groups tested by the Episode classification methods. 1 to 10 are the
	 * campaign, except MEADOW, which counts as extra. 11 to 14 are the bonus campaign, 21 to 24
	 * are multiplayer, and 31 to 34 are extras, except WILDWEST, which counts as campaign. The
	 * number also forms the save key prefix, such as "e3." for episode 3, so renumbering an
	 * episode moves where its progress is stored.
	 */
	public static final int EPISODE_RANGE									= 1;
	public static final int EPISODE_OUTDOORS								= 2;
	public static final int EPISODE_TESTINGGROUNDS							= 3;
	public static final int EPISODE_SUBWAYSTATION							= 4;
	public static final int EPISODE_HALLOWEEN								= 5;
	public static final int EPISODE_MEADOW									= 6;
	public static final int EPISODE_RANGE_REMIXED							= 7;
	public static final int EPISODE_WINTERCITY								= 8;
	public static final int EPISODE_VRROOM									= 9;
	public static final int EPISODE_SPEEDCHALLENGE							= 10;
	public static final int EPISODE_RANGE_BONUS								= 11;
	public static final int EPISODE_OUTDOORS_BONUS							= 12;
	public static final int EPISODE_TESTINGGROUNDS_BONUS					= 13;
	public static final int EPISODE_SUBWAYSTATION_BONUS						= 14;	
	public static final int EPISODE_MULTIPLAYER_HIGHESTSCORE				= 21;
	public static final int EPISODE_MULTIPLAYER_RACE						= 22;
	public static final int EPISODE_MULTIPLAYER_MOSTTARGETS					= 23;
	public static final int EPISODE_MULTIPLAYER_DUEL						= 24;
	public static final int EPISODE_OUTDOORS_REMIXED						= 31;
	public static final int EPISODE_TESTINGGROUNDS_REMIXED					= 32;
	public static final int EPISODE_ABANDONED_CITY							= 33;
	public static final int EPISODE_WILDWEST								= 34;
	
	
	/**
	 * firstRunCode, difficulty, lastMessageHashCode and the game counters are saved and loaded as
	 * plain values; they are public and process-wide, so any code may change them between load and
	 * save.
	 */
	public static int firstRunCode = 0;
	public static String packageName = null;
	public static int difficulty = Difficulty.MEDIUM;
	public static int lastMessageHashCode = 0;
	public static int numberOfGamesAttempted = 0;
	public static int numberOfGamesFinished = 0;
	public static int numberOfGamesWon = 0;
	public static int numberOfMultiplayerGamesAttempted = 0;
	public static int numberOfMultiplayerGamesPlayed = 0;
	/**
	 * currentEpisode and currentMap are never persisted; canPlayerCrouch and canPlayerSelectWeapon
	 * read them and need both set.
	 */
	public static Episode currentEpisode = null;
	public static Map currentMap = null;
	/**
	 * Containers created by initialize and nulled by dispose; the getters return them as they are,
	 * so they are null before initialize or after dispose.
	 */
	private static EpisodeList sEpisodes = null;
	private static Achievements sAchievements = null;
	private static Inventory sInventory = null;
	private static Equipment sEquipment = null;
	private static Cheats sCheats = null;
	/**
	 * Name last entered for a high score; save writes it upper-cased and stores null as an empty
	 * string.
	 */
	private static String sLastPlayerName = null;
	/**
	 * sIsLoading is true from the start of load until every part is read; a canceled load leaves
	 * sIsLoading true and sIsLoaded false.
	 */
	private static boolean sIsLoaded = false;
	private static boolean sIsLoading = false;
	/**
	 * Total play time, summed by addGameTime; upgrade runs only while it is above zero.
	 */
	private static long sGameTime = 0;
	/**
	 * Countdown set by savePlayerNameForAWhile and spent by useLastPlayerName.
	 */
	private static int sPlayerNameRequests = 0;
	/**
	 * The available balance rises with deposits and falls with withdrawals, while the historical
	 * balance only grows with deposits and so totals everything ever earned.
	 */
	private static int sAvailableBalance = 0; 
	private static int sHistoricalBalance = 0; 
	/**
	 * Version read from the save; needsUpgrade compares it with CURRENT_PROGRESS_VERSION_NUM and
	 * each upgrade step raises it by one.
	 */
	private static int sProgressVersionNum = 0;
	/**
	 * Set by cancelLoading and cleared only by dispose, so once set it stops the current load and
	 * every later load early until dispose runs.
	 */
	private static boolean sCancelLoading = false;

	/* Preference name definitions */
	public static final String PREF_OPTIONS_VIDEO_GRAPHICSQUALITY = "option.graphics.quality"; 
	public static final String PREF_OPTIONS_MUSIC_SOUND  = "option.music.volume";
	public static final String PREF_OPTIONS_AUDIO_SOUND  = "option.sound.volume";
	public static final String PREF_OPTIONS_VIBRATION = "option.allow.vibration";
	/**
	 * saveGameOptions and loadGameOptions do not use these PREF_OPTIONS_CONTROLS keys for the
	 * control settings; they use literal strings of their own.
	 */
	public static final String PREF_OPTIONS_CONTROLS_AXIS_X_SENSITIVITY = "game.options.controls.axis.x-sensitivity";
	public static final String PREF_OPTIONS_CONTROLS_AXIS_Y_SENSITIVITY = "game.options.controls.axis.y-sensitivity";
	public static final String PREF_OPTIONS_CONTROLS_AXIS_X_INVERT = "game.options.controls.axis.x-invert";
	public static final String PREF_OPTIONS_CONTROLS_AXIS_Y_INVERT = "game.options.controls.axis.y-invert";
	public static final String PREF_OPTIONS_CONTROLS_FLOATING = "game.options.controls.floatign";
	public static final String PREF_OPTIONS_LEFTHAND = "option.accessibility.lefthandmode";
	public static final String PREF_OPTIONS_SYSTEMBACKUP = "option.auto.backup";
	
	/**
	 * Weapon Inventory Spots 
	 */
	public static final class Equipment {
		/**
		 * Indices into weapons. Slot 1 starts with weapon id 0 and slot 2 with id 1, the same
		 * values loadPreferences falls back to.
		 */
		public static final int WEAPON_SPOT_1 = 0;
		public static final int WEAPON_SPOT_2 = 1;
		public int[] weapons = new int[]{ 
			0, 1
		}; 
		/**
		 * selectedWeapon is kept in memory only; loadPreferences and writePreferences handle just
		 * the two weapon slots, under "equipped-weapon-1" and "equipped-weapon-2".
		 */
		public int selectedWeapon = 0;		
		public void dispose() {
		}
		private void loadPreferences(GameProgressReader reader) throws Exception {
			weapons[WEAPON_SPOT_1] = reader.getInt(GAMEPROGRESS_EQUIPPED_WEAPON_1, 0);
			weapons[WEAPON_SPOT_2] = reader.getInt(GAMEPROGRESS_EQUIPPED_WEAPON_2, 1);
		}
		private void writePreferences(GameProgressWriter writer) {
			writer.setInt(GAMEPROGRESS_EQUIPPED_WEAPON_1, weapons[WEAPON_SPOT_1]);
			writer.setInt(GAMEPROGRESS_EQUIPPED_WEAPON_2, weapons[WEAPON_SPOT_2]);
		}		
	}	
	
	/**
	 * Cheat Codes 
	 */
	public static final class Cheats {		
		/**
		 * Each cheat has two flags, the cheat itself and whether it is enabled. The cheatX methods
		 * report a cheat as active only when both are true, so unlockCampaign true with
		 * unlockCampaignEnabled false gives false.
		 */
		public boolean addTwoGrenades = false;
		public boolean unlockCampaign = false; 
		public boolean unlockBonusCampaign = false; 
		public boolean allowWeaponSwitching = false;
		public boolean unlockAllStoreItems = false;
		public boolean unlockMultiplayer = false;
		public boolean unlockInvincibility = false;
		public boolean unlockDontMiss = false; 

		public boolean addTwoGrenadesEnabled = false;
		public boolean unlockCampaignEnabled = false; 
		public boolean unlockBonusCampaignEnabled = false; 
		public boolean allowWeaponSwitchingEnabled = false;
		public boolean unlockAllStoreItemsEnabled = false;
		public boolean unlockMultiplayerEnabled = false;
		public boolean unlockInvincibilityEnabled = false;
		public boolean unlockDontMissEnabled = false;
		
		public boolean cheatAddTwoGrenades() {
			return (addTwoGrenades && addTwoGrenadesEnabled);
		}
		
		public boolean cheatUnlockCampaign() {
			return (unlockCampaign && unlockCampaignEnabled);
		}
		
		public boolean cheatUnlockBonusCampaign() {
			return (unlockBonusCampaign && unlockBonusCampaignEnabled);
		}
		
		public boolean cheatAllowWeaponSwitching() {
			return (allowWeaponSwitching && allowWeaponSwitchingEnabled);
		}
		
		public boolean cheatUnlockAllStoreItems() {
			return (unlockAllStoreItems && unlockAllStoreItemsEnabled);
		} 
		
		public boolean cheatUnlockMultiplayer() {
			return (unlockMultiplayer && unlockMultiplayerEnabled);
		}
		
		public boolean cheatUnlockInvincibility() {
			return (unlockInvincibility && unlockInvincibilityEnabled);
		}

		public boolean cheatUnlockDontMiss() {
			return (unlockDontMiss && unlockDontMissEnabled);
		}
		
		/**
		 * Each flag pair uses one key plus that key with "-enabled" appended, such as
		 * "cheats-dontmiss" and "cheats-dontmiss-enabled"; false is the fallback for every flag.
		 */
		private void loadPreferences(GameProgressReader reader) throws Exception {
			addTwoGrenades = reader.getBoolean(GAMEPROGRESS_CHEATS_ADDTWOGRENADE, false);
			unlockCampaign = reader.getBoolean(GAMEPROGRESS_CHEATS_CAMPAIGN, false);
			unlockBonusCampaign = reader.getBoolean(GAMEPROGRESS_CHEATS_BONUSCAMPAIGN, false);
			allowWeaponSwitching = reader.getBoolean(GAMEPROGRESS_CHEATS_ALLOWWEAPONSWITCHING, false);
			unlockAllStoreItems = reader.getBoolean(GAMEPROGRESS_CHEATS_UNLOCKALLSTOREITEMS, false);
			unlockMultiplayer = reader.getBoolean(GAMEPROGRESS_CHEATS_UNLOCKMULTIPLAYER, false);
			unlockInvincibility = reader.getBoolean(GAMEPROGRESS_CHEATS_INVINCIBILITY, false);
			unlockDontMiss = reader.getBoolean(GAMEPROGRESS_CHEATS_DONTMISS, false); 

			addTwoGrenadesEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_ADDTWOGRENADE + GAMEPROGRESS_CHEAT_ENABLED, false);
			unlockCampaignEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_CAMPAIGN + GAMEPROGRESS_CHEAT_ENABLED, false);  
			unlockBonusCampaignEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_BONUSCAMPAIGN + GAMEPROGRESS_CHEAT_ENABLED, false);  
			allowWeaponSwitchingEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_ALLOWWEAPONSWITCHING + GAMEPROGRESS_CHEAT_ENABLED, false); 
			unlockAllStoreItemsEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_UNLOCKALLSTOREITEMS + GAMEPROGRESS_CHEAT_ENABLED, false); 
			unlockMultiplayerEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_UNLOCKMULTIPLAYER + GAMEPROGRESS_CHEAT_ENABLED, false); 			
			unlockInvincibilityEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_INVINCIBILITY + GAMEPROGRESS_CHEAT_ENABLED, false); 
			unlockDontMissEnabled = reader.getBoolean(GAMEPROGRESS_CHEATS_DONTMISS + GAMEPROGRESS_CHEAT_ENABLED, false);
		}
		
		/**
		 * Writes the same sixteen keys that loadPreferences reads, so the two lists must change
		 * together.
		 */
		private void writePreferences(GameProgressWriter writer) {
			writer.setBoolean(GAMEPROGRESS_CHEATS_ADDTWOGRENADE, addTwoGrenades);
			writer.setBoolean(GAMEPROGRESS_CHEATS_CAMPAIGN, unlockCampaign);  
			writer.setBoolean(GAMEPROGRESS_CHEATS_BONUSCAMPAIGN, unlockBonusCampaign);  
			writer.setBoolean(GAMEPROGRESS_CHEATS_ALLOWWEAPONSWITCHING, allowWeaponSwitching);   
			writer.setBoolean(GAMEPROGRESS_CHEATS_UNLOCKALLSTOREITEMS, unlockAllStoreItems); 
			writer.setBoolean(GAMEPROGRESS_CHEATS_UNLOCKMULTIPLAYER, unlockMultiplayer);  
			writer.setBoolean(GAMEPROGRESS_CHEATS_INVINCIBILITY, unlockInvincibility);
			writer.setBoolean(GAMEPROGRESS_CHEATS_DONTMISS, unlockDontMiss); 
			
			writer.setBoolean(GAMEPROGRESS_CHEATS_ADDTWOGRENADE + GAMEPROGRESS_CHEAT_ENABLED, addTwoGrenadesEnabled);
			writer.setBoolean(GAMEPROGRESS_CHEATS_CAMPAIGN + GAMEPROGRESS_CHEAT_ENABLED, unlockCampaignEnabled);         
			writer.setBoolean(GAMEPROGRESS_CHEATS_BONUSCAMPAIGN + GAMEPROGRESS_CHEAT_ENABLED, unlockBonusCampaignEnabled); 
			writer.setBoolean(GAMEPROGRESS_CHEATS_ALLOWWEAPONSWITCHING + GAMEPROGRESS_CHEAT_ENABLED, allowWeaponSwitchingEnabled);
			writer.setBoolean(GAMEPROGRESS_CHEATS_UNLOCKALLSTOREITEMS + GAMEPROGRESS_CHEAT_ENABLED, unlockAllStoreItemsEnabled);
			writer.setBoolean(GAMEPROGRESS_CHEATS_UNLOCKMULTIPLAYER + GAMEPROGRESS_CHEAT_ENABLED, unlockMultiplayerEnabled);
			writer.setBoolean(GAMEPROGRESS_CHEATS_INVINCIBILITY + GAMEPROGRESS_CHEAT_ENABLED, unlockInvincibilityEnabled);
			writer.setBoolean(GAMEPROGRESS_CHEATS_DONTMISS + GAMEPROGRESS_CHEAT_ENABLED, unlockDontMissEnabled);
		}		
	}	
	
	/**
	 * Keeps high scores in insertion order until sort or sortLowToHigh reorders them. The class is
	 * itself the comparator that sort uses, ordering ascending by score.
	 */
	public static final class HighScoreList implements Comparator<Object> {
		private ArrayList<HighScore> _highScores = new ArrayList<HighScore>();
		/**
		 * Adds with no limit and no duplicate check; trimming to ten happens only when
		 * Map.writePreferences writes.
		 */
		public void put(int score, String name, float accuracy, long totaltime, int largeststreak, int difficulty) {
			_highScores.add(new HighScore(score, name, accuracy, totaltime, largeststreak, difficulty));
		}
		/**
		 * Returns the live list, so changes through it affect this object. sort and sortLowToHigh
		 * replace the field with a new list, so a reference taken before sorting no longer follows
		 * it.
		 */
		public ArrayList<HighScore> getList() {
			return _highScores;
		}
		public int size() {
			return _highScores.size();
		}
		public HighScore get(int pos) {
			return _highScores.get(pos);
		}
		public void clear() {
			_highScores.clear();
		}
		/**
		 * Ends highest first: scores 5, 9, 2 sort to 2, 5, 9 and are copied back to front as 9, 5,
		 * 2. Collections.sort keeps equal scores in insertion order, so after the reversal equal
		 * scores come out newest first.
		 */
		public void sort() {
			Collections.sort(_highScores, this);
			// The comparator sorts ascending, so reverse to put the highest score first
			ArrayList<HighScore> tmpScores = new ArrayList<HighScore>();
			for (int c = _highScores.size(); c > 0; c--) {
				tmpScores.add(_highScores.get(c - 1));
			}
			_highScores = tmpScores;
		}
		/**
		 * Ends lowest first. The comparator negates the score comparison, so 5, 9, 2 sort to 9, 5,
		 * 2, and the reversal then gives 2, 5, 9.
		 */
		public void sortLowToHigh() {
			Collections.sort(_highScores, new Comparator<HighScore>() {
				public int compare(HighScore h1, HighScore h2) {
					return (new Integer(h1.score).compareTo(new Integer(h2.score))) * -1;
			    }
			});
			
			// The comparator reverses the order so reverse it again
			ArrayList<HighScore> tmpScores = new ArrayList<HighScore>();
			for (int c = _highScores.size(); c > 0; c--) {
				tmpScores.add(_highScores.get(c - 1));
			}
			_highScores = tmpScores;			
		}
		/**
		 * Leaves the list field null, so any later call on this object except dispose throws a
		 * NullPointerException.
		 */
		public void dispose() {
			if (_highScores != null) {
				_highScores.clear();
				_highScores = null;
			}
		}
		/**
		 * Orders by score alone; name, accuracy, time, streak and difficulty never affect the
		 * order.
		 */
		@Override
		public int compare(Object obj1, Object obj2) {
			if (!(obj1 instanceof GameProgress.HighScore) && !(obj2 instanceof GameProgress.HighScore)) {
				throw new ClassCastException();
			}
			HighScore h1 = (HighScore)obj1;
			HighScore h2 = (HighScore)obj2;
			return new Integer(h1.score).compareTo(new Integer(h2.score));
		}
	}
	
	/**
	 * Immutable record of one finished game, as stored under a map's high score keys.
	 */
	public static final class HighScore {
		public final String name;
		public final int score;
		public final float accuracy;
		public final long totaltime;
		public final int largeststreak;
		public final int difficulty;
		public HighScore(int score, String name, float accuracy, long totaltime, int largeststreak, int difficulty) {
			this.name = name;
			this.score = score;
			this.accuracy = accuracy;
			this.totaltime = totaltime;
			this.largeststreak = largeststreak;
			this.difficulty = difficulty;
		}
	}
	
	/**
	 * Progress of one level. Only medalStatus and the high scores are persisted by this class;
	 * title, texts, image id, reqAchievement and the weapon flags are held in memory only.
	 */
	public static final class Map {
		public HighScoreList highScores = new HighScoreList();
		public int medalStatus = 0;
		public int episodeNum = 0;
		public int mapNum = 0;
		/**
		 * Achievement id that isLocked checks for bonus campaign and multiplayer maps; for
		 * multiplayer, 0 means no requirement.
		 */
		public int reqAchievement = 0;
		public String title = null;
		public String description = null;
		public String introMessage = null;
		public String levelImageId = null;
		/**
		 * weaponSelect allows weapon choice and crouching on this map; forceNoWeaponSelect stops
		 * the weapon switching cheat from granting weapon choice here.
		 */
		public boolean weaponSelect = false;
		public boolean forceNoWeaponSelect = false;
		public Map(int episodeNum, int mapNum) {
			this.episodeNum = episodeNum;
			this.mapNum = mapNum;
		}
		public final int getMapNumber() {
			return mapNum;
		}
		/**
		 * Builds the key prefix "e{episode}m{map}.", such as "e3m2." for episode 3 map 2. For an
		 * episode number of 0 or less it returns null, and Java concatenation then makes keys that
		 * begin with "null".
		 */
		private final String getPrefName() {
			final int searchKey = (episodeNum > 0) ? episodeNum : 0;
			return (searchKey > 0) ? "e" + searchKey + "m" + mapNum + "." : null;
		}		
		/**
		 * Null for map number 1 or lower; otherwise looks up mapNum - 1 in the episode, which is
		 * also null if no map has that number.
		 */
		public final Map getPreviousMap() {
			Map ret = null;
			if (mapNum > 1) {
				ret = getEpisode().getMap(mapNum - 1);
			}
			return ret;
		}
		/**
		 * Null once mapNum reaches the last map's number. getLastMap takes the map numbered as the
		 * list size, so map numbers are expected to run from 1 to size.
		 */
		public final Map getNextMap() {
			Map ret = null;
			if (mapNum < getEpisode().getLastMap().mapNum) {
				ret = getEpisode().getMap(mapNum + 1);
			}
			return ret;
		}
		/**
		 * Picks the rule by the kind of episode. Bonus campaign maps need reqAchievement and extra
		 * maps need the episode's inventory item, and the bonus campaign cheat waives both.
		 * Multiplayer maps need reqAchievement only when it is non-zero, and the multiplayer cheat
		 * waives it. Every other map follows the campaign chain below.
		 */
		public final boolean isLocked() {
			boolean ret = false;
			if (getEpisode().isBonusCampaignEpisode()) {
				if (GameProgress.getCheats().cheatUnlockBonusCampaign() == false) {
					ret = (GameProgress.getAchievements().hasAchievement(reqAchievement) == false);
				}
			} else if (getEpisode().isExtraEpisode()) {
				if (GameProgress.getCheats().cheatUnlockBonusCampaign() == false) {
					ret = (GameProgress.getInventory().hasItem(getEpisode().inventoryId) == false);
				}
			} else if (getEpisode().isMultiplayerEpisode()) {
				if (GameProgress.getCheats().cheatUnlockMultiplayer() == false) {
					if (reqAchievement != 0) {
						ret = (GameProgress.getAchievements().hasAchievement(reqAchievement) == false);
					}
				}
			} else {
				// A locked episode locks all its maps. Otherwise the cheat, or having no previous
				// map, unlocks the map; else it needs a medal on the previous map and that map
				// unlocked, recursing back toward map 1. So map 3 opens only if map 2 has a medal
				// and map 2 is open, and map 2 opens if map 1 has a medal.
				final Episode episode = getEpisode();
				final Map previousMap = getPreviousMap();
				if (episode.isLocked()) {
					return true;
				} else if (isCheatCodeUnlocked()) {
					return false;
				} else if (previousMap == null) {
					return false;
				} else {
					if (previousMap.medalStatus == GameLevelGoals.MEDAL_NONE) {
						return true;
					} else if (previousMap.isLocked()) {
						return true;
					} else {
						return false;
					}
				}
			}
			return ret;
		}
		/**
		 * Chooses the cheat that unlocks the map: the campaign cheat for campaign episodes, the
		 * multiplayer cheat for numbers that isBetweenTwoNumbers puts between the multiplayer
		 * bounds, and the bonus campaign cheat for all others.
		 */
		private final boolean isCheatCodeUnlocked() {
			if (getEpisode().isCampaignEpisode()) {
				return (GameProgress.getCheats().cheatUnlockCampaign());
			} else if (Util.MathUtil.isBetweenTwoNumbers(this.episodeNum, EPISODE_MULTIPLAYER_HIGHESTSCORE, EPISODE_MULTIPLAYER_DUEL)) {
				return (GameProgress.getCheats().cheatUnlockMultiplayer());				
			} else {
				return (GameProgress.getCheats().cheatUnlockBonusCampaign());
			}
		}
		/**
		 * Resolves the episode by number through the shared list, so a map whose episode number is
		 * not registered gets a new empty episode created by getEpisode.
		 */
		public final Episode getEpisode() {
			return GameProgress.getEpisode(this.episodeNum);
		}
		/**
		 * Reads the medal and the stored count of high scores under this map's prefix, for example
		 * "e3m2.high-scores-0-score". Entries with a score of 0 or less or with no name are
		 * dropped, and a missing difficulty falls back to MEDIUM.
		 */
		private void loadPreferences(GameProgressReader reader) {
			final String prefName = this.getPrefName();
			medalStatus = reader.getInt(prefName + GAMEPROGRESS_MAP_MEDALSTATUS, 0);
			highScores.clear();
			final int numHighScores = reader.getInt(prefName + GAMEPROGRESS_HIGHSCORES_SIZE, 0);
			String hsName = prefName + GAMEPROGRESS_HIGHSCORE;
			for (int i = 0; i < numHighScores; i++) {
				final String hsPrefname = hsName + Integer.toString(i);
				int score = reader.getInt(hsPrefname + GAMEPROGRESS_HIGHSCORE_SCORE, 0);
				String name = reader.getString(hsPrefname + GAMEPROGRESS_HIGHSCORE_NAME, null);
				float accuracy = reader.getFloat(hsPrefname + GAMEPROGRESS_HIGHSCORE_ACCURACY, -1);
				long totaltime = reader.getLong(hsPrefname + GAMEPROGRESS_HIGHSCORE_TOTALTIME, -1);
				int largeststreak = reader.getInt(hsPrefname + GAMEPROGRESS_HIGHSCORE_LARGESTSTREAK, -1);
				int difficulty = reader.getInt(hsPrefname + GAMEPROGRESS_HIGHSCORE_DIFFICULTY, -1);
				if (difficulty == -1) {
					difficulty = Difficulty.MEDIUM;
				}
				if (score > 0 && name != null) {
					highScores.put(score, name, accuracy, totaltime, largeststreak, difficulty);
				}
				// A canceled load returns here before sorting, so the list stays in stored order.
				if (GameProgress.isCanceled()) {
					return;
				}
			}
			// Sorting highest first keeps index 0 as the best score, which recalcMapHighScores
			// relies on.
			highScores.sort();
		}
		/**
		 * Sorts first so that the at most 10 entries written, indices 0 to 9, are the highest
		 * scores. Names are upper-cased on write, so every entry written needs a non-null name.
		 */
		private void writePreferences(GameProgressWriter edit) {
			final String prefName = this.getPrefName();
			edit.setInt(prefName + GAMEPROGRESS_MAP_MEDALSTATUS, medalStatus);
			highScores.sort();
			int numHighScores = Math.min(highScores.size(), 10);
			edit.setInt(prefName + GAMEPROGRESS_HIGHSCORES_SIZE, highScores.size());
			for (int i = 0; i < numHighScores; i++) {
				final HighScore h = highScores.get(i);
				edit.setInt(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_SCORE, h.score);
				edit.setString(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_NAME, h.name.toUpperCase());
				edit.setFloat(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_ACCURACY, h.accuracy);
				edit.setLong(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_TOTALTIME, h.totaltime);
				edit.setInt(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_LARGESTSTREAK, h.largeststreak);				
				edit.setInt(prefName + GAMEPROGRESS_HIGHSCORE + Integer.toString(i) + GAMEPROGRESS_HIGHSCORE_DIFFICULTY, h.difficulty);				
			}				
		}
		/**
		 * Disposes and nulls the high score list, so later use of highScores on this map throws a
		 * NullPointerException.
		 */
		public final void dispose() {
			if (highScores != null) {
				highScores.dispose();
				highScores = null;
			}
		}
	}
	
	/**
	 * Maps of one episode, kept in insertion order; lookups by map number are linear searches, and
	 * every map created here carries the list's episode number.
	 */
	public static final class MapList {
		private int mEpisodeNum = 0;
		private ArrayList<Map> mList = new ArrayList<Map>();
		public MapList(int episodeNum) {
			mEpisodeNum = episodeNum;
		}
		public final boolean contains(int mapNum) {
			if (!mList.isEmpty()) {
				int count = mList.size();
				for (int i = 0; i < count; i++) {
					if (mList.get(i).getMapNumber() == mapNum) {
						return true;
					}
				}
			}
			return false;
		}
		/**
		 * Adding an existing map number returns the map already held instead of creating a second
		 * one.
		 */
		public Map add(int mapNum) {
			if (!contains(mapNum)) {
				Map m = new Map(mEpisodeNum, mapNum);
				mList.add(m);
				return m;
			} else {
				return get(mapNum);
			}
		}
		/**
		 * Takes a list position counted from 0, unlike get, which takes a map number.
		 */
		public Map getAtIndex(int index) {
			return mList.get(index);
		}
		public Map get(int mapNum) {
			int count = mList.size();
			for (int i = 0; i < count; i++) {
				Map map = mList.get(i);
				if (map.getMapNumber() == mapNum) {
					return map;
				}
			}
			return null;
		}
		public int size() {
			return mList.size();
		}
		/**
		 * Reads the count stored under "e{ep}.size" and loads maps numbered 1 to that count, but
		 * only maps already added. No maps are created here, so with a count of 5 and maps 1 to 3
		 * present, maps 4 and 5 are skipped.
		 */
		private final void loadPreferences(GameProgressReader reader) throws Exception {
			int count = reader.getInt(getPrefName() + GAMEPROGRESS_MAPLIST_SIZE, 0);
			for (int i = 0; i < count; i++) {
				if (contains(i + 1) == true) {
					Map m = get(i + 1);
					m.loadPreferences(reader);
				}
				if (GameProgress.isCanceled()) {
					break;
				}
			}
		}
		/**
		 * Writes the count and then every map in list order; each map writes under its own prefix,
		 * so the order does not change the keys.
		 */
		private final void writePreferences(GameProgressWriter writer) {
			writer.setInt(getPrefName() + GAMEPROGRESS_MAPLIST_SIZE, mList.size());
			int count = mList.size();
			for (int i = 0; i < count; i++) {
				Map m = mList.get(i);
				m.writePreferences(writer);
			}
		}
		/**
		 * Prefix "e{ep}.", such as "e3.", which gives the count key "e3.size"; null for episode
		 * numbers of 0 or less.
		 */
		private final String getPrefName() {
			final int searchKey = (mEpisodeNum > 0) ? mEpisodeNum : 0;
			return (searchKey > 0) ? "e" + searchKey + "." : null;
		}
		public ArrayList<Map> getLevelList() {
			return mList;
		}
		/**
		 * Disposes every map and then drops the list, so the MapList cannot be used afterwards.
		 */
		public final void dispose() {
			if (mList != null) {
				int count = mList.size();
				for (int i = 0; i < count; i++) {
					Map m = mList.get(i);
					m.dispose();
				}
				mList.clear();
				mList = null;
			}
		}
	}
	
	/**
	 * One episode. Its number fixes its kind and its key prefix, and it owns the MapList of its
	 * maps. id, name, drawable id and description are not persisted here. inventoryId is the
	 * inventory item that unlocks an extra episode.
	 */
	public static final class Episode {
		public int id = 0;
		public int inventoryId = 0;
		public String name = null;
		public String fullDrawableId = null;
		public String description = null;
		private MapList mMaps = null;
		private int mEpisodeNum = 0;
		public Episode(int episodeNum) {
			mEpisodeNum = episodeNum;
			mMaps = new MapList(mEpisodeNum);
		}	
		public final boolean isMultiplayerEpisode() {
			// condition for adding a multiplayer episode
			return Util.MathUtil.isBetweenTwoNumbers(this.getEpisodeNumber(), EPISODE_MULTIPLAYER_HIGHESTSCORE, EPISODE_MULTIPLAYER_DUEL);
		}
		public final boolean isBonusCampaignEpisode() {
			// condition for adding a bonus campaign episode
			return Util.MathUtil.isBetweenTwoNumbers(this.getEpisodeNumber(), EPISODE_RANGE_BONUS, EPISODE_SUBWAYSTATION_BONUS);
		}
		/**
		 * Campaign means numbers that isBetweenTwoNumbers places between RANGE and SPEEDCHALLENGE,
		 * except MEADOW, plus WILDWEST.
		 */
		public final boolean isCampaignEpisode() {
			// condition for adding a story episode
			final int episodeNum = this.getEpisodeNumber();
			final boolean isNotExcludedEpisode = (episodeNum == EPISODE_MEADOW) ? false : true;
			return (Util.MathUtil.isBetweenTwoNumbers(episodeNum, EPISODE_RANGE, EPISODE_SPEEDCHALLENGE) || episodeNum == EPISODE_WILDWEST) && isNotExcludedEpisode;
		}
		/**
		 * Extra means MEADOW plus numbers that isBetweenTwoNumbers places between OUTDOORS_REMIXED
		 * and WILDWEST, but never WILDWEST itself, which counts as campaign.
		 */
		public final boolean isExtraEpisode() {
			// condition for adding a extra bonus episode
			final int episodeNum = this.getEpisodeNumber();
			final boolean isIncludedEpisode = (episodeNum == EPISODE_MEADOW) ? true : false; 
			return (Util.MathUtil.isBetweenTwoNumbers(episodeNum, EPISODE_OUTDOORS_REMIXED, EPISODE_WILDWEST) || isIncludedEpisode) && (episodeNum != EPISODE_WILDWEST);
		}
		/**
		 * Episode 1 is always open; campaign episodes need the previous episode in sequence
		 * unlocked with a medal of at least MEDAL_BRONZE on every map.
		 */
		public final boolean isLocked() {
			boolean ret = false;
			final int episodeNum = this.getEpisodeNumber();
			if (episodeNum == EPISODE_RANGE) {
				ret = false;
			} else if (GameProgress.getCheats().cheatUnlockCampaign() && isCampaignEpisode()) {
				ret = false;
			} else if (isExtraEpisode()) {
				if (GameProgress.getCheats().cheatUnlockBonusCampaign()) {
					ret = false;
				} else {
					if (inventoryId == 0) {
						ret = true;
					} else {
						ret = (GameProgress.getInventory().hasItem(inventoryId) == false);
					}
				}
			} else {
				// Episode 7 follows episode 5 and episode 34 follows episode 10
				int e = episodeNum;
				if (e == EPISODE_RANGE_REMIXED) e = 6;
				if (e == EPISODE_WILDWEST) e = 11;
				// The previous episode's isLocked recurses further back, so the whole chain down
				// to episode 1 is checked, and missing episodes on the way are created empty by
				// getEpisode. Bonus episodes take this branch too, so 12 depends on 11 and 11 on
				// SPEEDCHALLENGE.
				Episode prevEpisode = GameProgress.getEpisode(e - 1);
				if (!prevEpisode.isLocked() && (prevEpisode.getHighestAchievedMedal() >= GameLevelGoals.MEDAL_BRONZE)) {
					ret = false;
				} else {
					ret = true;
				}
			}
			return ret;
		}
		/**
		 * Returns null for non-campaign episodes and otherwise renumbers as isLocked does, so 7
		 * gives 5 and 34 gives 10. For episode 1 it asks for episode 0, which getEpisode creates
		 * empty.
		 */
		public final Episode getPreviousEpisode() {
			final int episodeNum = this.getEpisodeNumber();
			Episode ret = null;
			if (this.isCampaignEpisode()) {
				int e = episodeNum;
				if (e == EPISODE_RANGE_REMIXED) e = 6;
				if (e == EPISODE_WILDWEST) e = 11;
				ret = GameProgress.getEpisode(e - 1);
			}
			return ret;
		}
		/**
		 * Mirror of getPreviousEpisode: 5 jumps to 7, 10 to 34, and the others go to the next
		 * number; WILDWEST asks for 35, which getEpisode creates empty.
		 */
		public final Episode getNextEpisode() {
			final int episodeNum = this.getEpisodeNumber();
			Episode ret = null;
			if (this.isCampaignEpisode()) {
				int e = episodeNum;
				if (e == EPISODE_HALLOWEEN) e = 6;
				if (e == EPISODE_SPEEDCHALLENGE) e = EPISODE_ABANDONED_CITY;
				ret = GameProgress.getEpisode(e + 1);
			}
			return ret;
		}
		public int getEpisodeNumber() {
			return mEpisodeNum;
		}
		public MapList getMaps() {
			return mMaps;
		}
		public Map getMap(int mapNum) {
			return mMaps.get(mapNum);
		}
		/**
		 * Looks up map number 1, not list index 0.
		 */
		public Map getFirstMap() {
			return mMaps.get(1);
		}
		/**
		 * Takes the map whose number equals the list size, so it assumes map numbers 1 to size
		 * with no gaps.
		 */
		public Map getLastMap() {
			return getMaps().get(getMaps().size());
		}
		private final void loadPreferences(GameProgressReader reader) throws Exception {
			mMaps.loadPreferences(reader);
		}
		private final void writePreferences(GameProgressWriter writer) {
			mMaps.writePreferences(writer);
		}
		public final int getHighestAchievedMedal() {
			// The lowest medal over all maps, so one map without a medal gives MEDAL_NONE; with no
			// maps it returns MEDAL_LIGHTNING.
			int medal = GameLevelGoals.MEDAL_LIGHTNING;
			for (int i = 0; i < mMaps.mList.size(); i++) {
				final Map map = mMaps.mList.get(i);
				final int tmpMedal = map.medalStatus;
				if (tmpMedal < medal) {
					medal = tmpMedal;
				}
			}
			return medal;
		}
		public final void dispose() {
			if (mMaps != null) {
				mMaps.dispose();
				mMaps = null;
			}
		}
	}
	
	/**
	 * Episodes of the session. get both finds and creates, so it never returns null, and the list
	 * also grows through lookups.
	 */
	public static class EpisodeList {
		private ArrayList<Episode> mEpisodesList = new ArrayList<Episode>();
		/**
		 * contains compares Episode objects by identity because Episode does not override equals.
		 * A second object with an existing number is still added, and get keeps returning the
		 * first one.
		 */
		public final void add(Episode episode) {
			if (!mEpisodesList.contains(episode)) {	
				mEpisodesList.add(episode);			
			}
		}
		/**
		 * Linear search by number; ret is reset to null after each miss so that only a real match
		 * survives the loop.
		 */
		public final Episode get(int episodeNumber) {
			Episode ret = null;
			int count = mEpisodesList.size();
			for (int i = 0; i < count; i++) {
				ret = mEpisodesList.get(i);
				if (ret.getEpisodeNumber() == episodeNumber) {
					break;
				}
				ret = null;
			}
			// Unknown episodes are created on demand
			if (ret == null) {
				ret = new Episode(episodeNumber);
				mEpisodesList.add(ret);
			}
			return ret;
		}
		public final Episode getAtIndex(int index) {
			return mEpisodesList.get(index);
		}
		public final int size() {
			return mEpisodesList.size();
		}
		/**
		 * Loads only episodes already in the list. After episode i it reports i / count, so four
		 * episodes report 0, 0.25, 0.5 and 0.75; load reports 1.0 once every part is read. With no
		 * episodes no division happens.
		 */
		private void loadPreferences(GameProgressReader reader, OnGameProgressCallback callback) throws Exception {
			int count = mEpisodesList.size();
			for (int i = 0; i < count; i++) {
				Episode e = mEpisodesList.get(i);
				e.loadPreferences(reader);
				if (callback != null) {
					callback.onGameProgressLoadProgress(i / ((float) count));
				}
				if (GameProgress.isCanceled()) {
					break;
				}				
			}
		}		
		private void writePreferences(GameProgressWriter writer) {
			int count = mEpisodesList.size();
			for (int i = 0; i < count; i++) {
				Episode e = mEpisodesList.get(i);
				e.writePreferences(writer);
			}
		}		
		public final void dispose() {
			if (mEpisodesList != null) {
				int count = mEpisodesList.size();
				for (int i = 0; i < count; i++) {
					Episode e = mEpisodesList.get(i);
					e.dispose();
				}
				mEpisodesList.clear();
				mEpisodesList = null;
			}
		}		
	}
	
	/**
	 * Achievement ids in a fixed array of 100 slots, filled in insertion order; _numItems counts
	 * the used slots, and lookups scan only those.
	 */
	public static final class Achievements {
		private int[] _achievements = new int[100]; // hardcoded for now !!!
		private int _numItems = 0;
		public Achievements() {}
		public boolean hasAchievement(int id) {
			int count = _numItems;
			for (int i = 0; i < count; i++) {
				if (_achievements[i] == id) {
					return true;
				}
			}
			return false;
		}
		public int getNumItems() {
			return _numItems;
		}
		/**
		 * Appends with no duplicate check; the array's 100 slots are the capacity.
		 */
		public void add(int id) {
			_achievements[_numItems] = id;
			_numItems++;
		}
		private void clear() {
			int count = _achievements.length;
			for (int i = 0; i < count; i++) {
				_achievements[i] = 0;
			}
			_numItems = 0;
		}
		/**
		 * Clears first, so loaded ids replace the current ones instead of adding to them. Keys are
		 * "num-achievements" and then "achievement-0", "achievement-1" and so on.
		 */
		private void loadPreferences(GameProgressReader reader) throws Exception {
			clear();
			int numItems = reader.getInt(GAMEPROGRESS_ACHIEVEMENTS_NUM, 0);
			for (int i = 0; i < numItems; i++) {
				int id = reader.getInt(GAMEPROGRESS_ACHIEVEMENT + i, 0);
				add(id);
				if (GameProgress.isCanceled()) {
					break;
				}				
			}
		}
		private void writePreferences(GameProgressWriter writer) {
			writer.setInt(GAMEPROGRESS_ACHIEVEMENTS_NUM, _numItems);
			for (int i = 0; i < _numItems; i++) {
				writer.setInt(GAMEPROGRESS_ACHIEVEMENT + i, _achievements[i]);
			}
		}
		// nothing to release
		public void dispose() {
		}
	}
	
	/**
	 * Owned items without duplicates, as judged by contains; hasItem matches by numeric id
	 * instead.
	 */
	public static final class Inventory {
		private ArrayList<InventoryItem> _items = new ArrayList<InventoryItem>();
		public Inventory() {			
		}
		public void addItem(InventoryItem item) {
			if (!_items.contains(item)) {
				_items.add(item);
			}
		}
		public void remItem(InventoryItem item) {
			if (_items.contains(item)) {
				_items.remove(item);
			}			
		}
		public boolean hasItem(int id) {
			int count = _items.size();
			for (int i = 0; i < count; i++) {
				if (_items.get(i).id == id) {
					return true;
				}
			}
			return false;
		}
		/**
		 * Only ids are stored, under "inventory-item-{i}-id", and each one is resolved back to an
		 * item through InventoryItem.getInventoryById. Ids that resolve to null are skipped, and
		 * so are repeats.
		 */
		private void loadPreferences(GameProgressReader reader) throws Exception {
			int numItems = reader.getInt(GAMEPROGRESS_INVENTORYSIZE, 0);
			_items.clear();
			for (int i = 0; i < numItems; i++) {
				InventoryItem item = InventoryItem.getInventoryById(reader.getInt(GAMEPROGRESS_INVENTORYITEM + i + GAMEPROGRESS_INVENTORYITEM_ID, 0));
				if ((item != null) && (item != null) && (!_items.contains(item))) {
					_items.add(item);
				}
				if (GameProgress.isCanceled()) {
					break;
				}				
			}
		}
		/**
		 * Indices follow list order, so removing an item renumbers the later entries at the next
		 * save.
		 */
		private void writePreferences(GameProgressWriter writer) {
			writer.setInt(GAMEPROGRESS_INVENTORYSIZE, _items.size());
			int count = _items.size();
			for (int i = 0; i < count; i++) {
				writer.setInt(GAMEPROGRESS_INVENTORYITEM + i + GAMEPROGRESS_INVENTORYITEM_ID, _items.get(i).id);
			}
		}
		public final void dispose() {
			if (_items != null) {
				_items.clear();
				_items = null;
			}			
		}
	}
	
    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private GameProgress() {
    	;
    }

	
	/**
	 * Returns true if the player may crouch on the current map.
	 */
	public static final boolean canPlayerCrouch() {
		// Allowed on weapon select maps, once map 9 of the range has a medal,
		// while playing map 9 of the range, or with the weapon switching cheat
		return ((currentMap.weaponSelect) 
			|| (getEpisode(GameProgress.EPISODE_RANGE).getMap(9).medalStatus != GameLevelGoals.MEDAL_NONE) 
			|| ((currentEpisode.getEpisodeNumber() == GameProgress.EPISODE_RANGE) && (currentMap.getMapNumber() == 9))  
			|| getCheats().cheatAllowWeaponSwitching());
	}
	
	/**
	 * Returns true if the player may select a weapon on the current map.
	 */
	public static final boolean canPlayerSelectWeapon() {
		// Allowed if weapon select is activated for this map, or through the
		// weapon switching cheat unless the map forbids it
		return ((currentMap.weaponSelect) 
				|| (getCheats().cheatAllowWeaponSwitching() && !currentMap.forceNoWeaponSelect));
	}
	
	/**
	 * This method returns true if there has been a game progress
	 * saved for a user.
	 */
	public static final boolean hasGameProgress(Context context) {
		return GameProgressReader.hasGameProgress(context);
	}
		
	/**
	 * Sets time, balances, name countdown, name and first-run code to new-game values and marks
	 * progress as loaded. Episodes, inventory, achievements, cheats, equipment and the game
	 * counters are left untouched. Difficulty becomes EXPERT, while load falls back to MEDIUM.
	 */
	public static final void reset() {
		sGameTime = 0L;
		firstRunCode = 0;
		sPlayerNameRequests = 0;
		sAvailableBalance = 0;
		sHistoricalBalance = 0;
		difficulty = Difficulty.EXPERT;
		sLastPlayerName = null;	
		sIsLoaded = true;
		sIsLoading = false;
		/* Tells application that it needs to run through the configuration process before app is ready */
		AgentConstants.setConfigured(false);
	}
	
	/**
	 * Creates only containers that are still null, so repeated calls keep existing data; load and
	 * loadNew both call it, and dispose undoes it.
	 */
	public static final void initialize() {
		if (sEpisodes == null) {
			sEpisodes = new EpisodeList(); 
		}
		if (sInventory == null) {
			sInventory = new Inventory();
		}
		if (sEquipment == null) {
			sEquipment = new Equipment(); 
		}
		if (sAchievements == null) {
			sAchievements = new Achievements();
		}
		if (sCheats == null) {
			sCheats = new Cheats();
		}
	}
	
	/**
	 * Gathers every value into one writer in memory, persists it with a single save(context), then
	 * optionally writes a disc backup. Any exception, including a NullPointerException from
	 * containers not yet initialized, goes to onGameProgressSaveFailed instead of being thrown.
	 * The writer is disposed in every case.
	 */
	public static final void save(Context context, OnGameProgressCallback callback, boolean backup) {
		GameProgressWriter prefs = null;
		try {			
			if (callback != null) {
				callback.onGameProgressSaveStarted();
			}
			
			prefs = new GameProgressWriter();
			prefs.setLong("gametime", sGameTime);
			prefs.setString("lastplayername", (sLastPlayerName == null) ? "" : sLastPlayerName.toUpperCase());
			prefs.setInt("historicalbalance", sHistoricalBalance);
			prefs.setInt("availablebalance", sAvailableBalance);
			prefs.setInt("numberofgames.attempted", numberOfGamesAttempted);
			prefs.setInt("numberofgames.played", numberOfGamesFinished);
			prefs.setInt("numberofgames.won", numberOfGamesWon);
			prefs.setInt("numberofgames.multi.attempted", numberOfMultiplayerGamesAttempted);
			prefs.setInt("numberofgames.multi.played", numberOfMultiplayerGamesPlayed);
			 
			// Always stamps the current version, not sProgressVersionNum, so a save marks the data
			// as current whether or not upgrade ran.
			prefs.setInt("progress.version", CURRENT_PROGRESS_VERSION_NUM);
			prefs.setInt("progress.firstruncode", firstRunCode);
			prefs.setInt("progress.difficulty", difficulty);
			prefs.setInt("progress.lastmessagehash", lastMessageHashCode);

			// Each part writes its own keys, so this order does not change the result; only
			// prefs.save below persists them.
			sEpisodes.writePreferences(prefs);
			sInventory.writePreferences(prefs);
			sAchievements.writePreferences(prefs);
			sEquipment.writePreferences(prefs);
			sCheats.writePreferences(prefs);

			saveGameOptions(prefs);
			
			prefs.save(context);
			
			// The backup comes after the main save, so if it throws, the callback reports failure
			// even though prefs.save has already run.
			if (backup) {
				prefs.saveDiscBackup();
			}
			
			if (callback != null) {
				callback.onGameProgressSaveSucceeded();
			}
		} catch (Exception ex) {
			if (callback != null) {
				callback.onGameProgressSaveFailed(ex);
			}
		} finally {
			if (prefs != null) {
				prefs.dispose();
			}
		}
	}
	
	/**
	 * Saves the game options
	 */
	private static final void saveGameOptions(GameProgressWriter writer) {
		// Keys here must match loadGameOptions one for one; several are literal strings rather
		// than PREF_OPTIONS constants.
		writer.setBoolean(GameProgress.PREF_OPTIONS_VIBRATION, GameOptions.enableVibration);
		writer.setInt(GameProgress.PREF_OPTIONS_MUSIC_SOUND, GameOptions.musicVolume);
		writer.setInt(GameProgress.PREF_OPTIONS_AUDIO_SOUND, GameOptions.soundVolume);
		writer.setInt(PREF_OPTIONS_VIDEO_GRAPHICSQUALITY, GameOptions.graphicsQuality);				
		writer.setBoolean("option.force-legacy-sound-mode", GameOptions.forceLegacySoundMode);
		writer.setBoolean(PREF_OPTIONS_SYSTEMBACKUP, GameOptions.autoBackup);		
		writer.setBoolean(PREF_OPTIONS_LEFTHAND, GameOptions.leftHandMode);
		writer.setBoolean("option.controls.preferjoystick", GameOptions.preferJoystickInsteadofDragging);
		writer.setInt("option.controls.x-axis-sensitivity", GameOptions.joystickSensitivityX);
		writer.setInt("option.controls.y-axis-sensitivity", GameOptions.joystickSensitivityY);
		writer.setBoolean("option.controls.invertjoystick-x", GameOptions.invertJoystickAxisX);
		writer.setBoolean("option.controls.invertjoystick-y", GameOptions.invertJoystickAxisY);
		writer.setBoolean("option.controls.inverttouch-x", GameOptions.invertTouchToDragAxisX);
		writer.setBoolean("option.controls.inverttouch-y", GameOptions.invertTouchToDragAxisY);
		writer.setBoolean("option.system.submit-anonymousdata", GameOptions.submitAnonymousUsageData);
		writer.setLong("aux.last-asked-to-purchase", GameOptions.lastAskedToPurchaseAdFreeGameTime);
	}
	
	/**
	 * Starts a fresh game without reading anything. Existing containers keep what they hold, and
	 * the callback sees start, progress 0, progress 1 and success.
	 */
	public static final void loadNew(OnGameProgressCallback callback) throws Exception {
		if (callback != null) {
			callback.onGameProgressLoadStarted();
		}
		if (callback != null) {
			callback.onGameProgressLoadProgress(0.0f);
		}
		initialize(); // initialize all classes etc
		
		sIsLoaded = true;
		
		if (callback != null) {
			callback.onGameProgressLoadProgress(1.0f);
		}
		if (callback != null) {
			callback.onGameProgressLoadSucceeded();
		}
	}
	
	/**
	 * Reads the saved values in a fixed order, with cancel checks between stages. A canceled load
	 * returns with no further callback, leaving sIsLoading true and sIsLoaded false. Exceptions
	 * from the reader propagate to the caller, and onGameProgressLoadFailed is not called here.
	 */
	public static final void load(GameProgressReader reader, OnGameProgressCallback callback) throws Exception {
		initialize(); // initialize all classes etc

		// Probes "gametime" with hash codes off. If that reads 0, every later read uses the
		// reader's hash-code mode, so this probe must come before any other read.
		GameProgressReader.useHashCodes = false;
		if (reader.getLong("gametime", 0) == 0L) {
			GameProgressReader.useHashCodes = true;
		}
		
		sIsLoaded = false;
		sIsLoading = true;
		
		if (callback != null) {
			callback.onGameProgressLoadStarted();
		}
		if (callback != null) {
			callback.onGameProgressLoadProgress(0.0f);
		}
		if (isCanceled()) {
			return;
		}
		sGameTime = reader.getLong("gametime", 0L);
		sLastPlayerName = reader.getString("lastplayername", null);
		sHistoricalBalance = reader.getInt("historicalbalance", 0);
		sAvailableBalance = reader.getInt("availablebalance", 0);
		sProgressVersionNum = reader.getInt("progress.version", 0);
		numberOfGamesAttempted = reader.getInt("numberofgames.attempted", 0);
		numberOfGamesFinished = reader.getInt("numberofgames.played", 0);
		numberOfGamesWon = reader.getInt("numberofgames.won", 0);
		numberOfMultiplayerGamesAttempted = reader.getInt("numberofgames.multi.attempted", 0);
		numberOfMultiplayerGamesPlayed = reader.getInt("numberofgames.multi.played", 0);
		difficulty = reader.getInt("progress.difficulty", Difficulty.MEDIUM);
		firstRunCode = reader.getInt("progress.firstruncode", 0);
		// Falls back to Application.strPackageName; save never writes a "package" entry.
		packageName = reader.getString("package", Application.strPackageName);
		lastMessageHashCode = reader.getInt("progress.lastmessagehash", 0);
		
		if (isCanceled()) {
			return;
		}
		
		// Episodes must already hold their maps, because loading only fills maps that exist; the
		// per-episode progress goes to the callback.
		sEpisodes.loadPreferences(reader, callback);
		
		if (isCanceled()) {
			return;
		}
		sInventory.loadPreferences(reader);
		sEquipment.loadPreferences(reader);
		if (isCanceled()) {
			return;
		}
		sAchievements.loadPreferences(reader);
		sCheats.loadPreferences(reader);
		if (isCanceled()) {
			return;
		}
		// Options are read last, and only when nothing was canceled.
		loadGameOptions(reader);
		
		sIsLoaded = true;
		sIsLoading = false;
		
		if (callback != null) {
			callback.onGameProgressLoadProgress(1.0f);
		}
		if (callback != null) {
			callback.onGameProgressLoadSucceeded();
		}
	}
	
	/**
	 * Fallbacks used when the reader has no value: vibration, auto backup, joystick preference and
	 * usage data on; volumes and graphics quality 100; sensitivities 50; inversion, legacy sound
	 * and left-hand mode off.
	 */
	private static final void loadGameOptions(GameProgressReader reader) {
		GameOptions.enableVibration = reader.getBoolean(PREF_OPTIONS_VIBRATION, true);
		GameOptions.musicVolume = reader.getInt(PREF_OPTIONS_MUSIC_SOUND, 100);
		GameOptions.soundVolume = reader.getInt(PREF_OPTIONS_AUDIO_SOUND, 100);
		GameOptions.graphicsQuality = reader.getInt(PREF_OPTIONS_VIDEO_GRAPHICSQUALITY, 100);		
		GameOptions.forceLegacySoundMode = reader.getBoolean("option.force-legacy-sound-mode", false);
		GameOptions.autoBackup = reader.getBoolean(PREF_OPTIONS_SYSTEMBACKUP, true);
		GameOptions.leftHandMode = reader.getBoolean(PREF_OPTIONS_LEFTHAND, false);

		GameOptions.preferJoystickInsteadofDragging = reader.getBoolean("option.controls.preferjoystick", true);
		GameOptions.joystickSensitivityX = reader.getInt("option.controls.x-axis-sensitivity", 50);
		GameOptions.joystickSensitivityY = reader.getInt("option.controls.y-axis-sensitivity", 50);
		GameOptions.invertJoystickAxisX = reader.getBoolean("option.controls.invertjoystick-x", false);
		GameOptions.invertJoystickAxisY = reader.getBoolean("option.controls.invertjoystick-y", false);
		GameOptions.invertTouchToDragAxisX = reader.getBoolean("option.controls.inverttouch-x", false);
		GameOptions.invertTouchToDragAxisY = reader.getBoolean("option.controls.inverttouch-y", false);		
		
		GameOptions.submitAnonymousUsageData = reader.getBoolean("option.system.submit-anonymousdata", true);
		
		GameOptions.lastAskedToPurchaseAdFreeGameTime = reader.getLong("aux.last-asked-to-purchase", 0L);
	}
	
	public static final boolean isLoading() {
		return sIsLoading;
	}
	
	/**
	 * Only sets the flag; load checks it between stages and inside the per-item loops.
	 */
	public static final void cancelLoading() {
		sCancelLoading = true;
	}
	
	public static final boolean isCanceled() {
		return sCancelLoading;
	}
	
	public static final boolean isLoaded() {
		return sIsLoaded;
	}
	
	public static final int getProgressVersionNum() {
		return sProgressVersionNum;
	}
	
	/**
	 * Latest save format. upgrade walks old data up to it one step at a time, and save always
	 * writes it.
	 */
	public static final int CURRENT_PROGRESS_VERSION_NUM = 8;
	
	/**
	 * True for any version below 8, including 0 from a save that has no version entry.
	 */
	public static final boolean needsUpgrade() {
		return sProgressVersionNum < CURRENT_PROGRESS_VERSION_NUM;
	}	
	
	/**
	 * Runs steps in order from the loaded version; each step sets sProgressVersionNum to its
	 * target, which moves the switch to the next case. Version 5 runs steps 6, 7 and 8 and returns
	 * true, while version 8 runs nothing and returns false. With no game time nothing runs. A true
	 * result means the data changed in memory and still has to be saved.
	 */
	public static final boolean upgrade(Context context) {
		boolean doSave = false;
		if (sGameTime > 0L) {
			while (sProgressVersionNum < CURRENT_PROGRESS_VERSION_NUM) {
				switch (sProgressVersionNum) {
					case 0:
						upgradeToVersion1();
						doSave = true;
					break;
					case 1:
						upgradeToVersion2();
						doSave = true;
					break;
					case 2:
						upgradeToVersion3();
						doSave = true;
					break;
					case 3:
						upgradeToVersion4();
						doSave = true;
					break;
					case 4:
						upgradeToVersion5(context.getResources());
						doSave = true;
					break;
					case 5:
						upgradeToVersion6(context);
						doSave = true;
					break;
					case 6:
						upgradeToVersion7(context);
						doSave = true;
					break;
					case 7:
						upgradeToVersion8(context);
						doSave = true;
					break;
				}
			}
		}
		return doSave;
	}

	/**
	 * Deletes an older disc backup when hasDiscBackup reports one, and turns off
	 * preferJoystickInsteadofDragging, as step 3 does.
	 */
	private static final void upgradeToVersion8(Context context) {
		if (GameProgressReader.hasDiscBackup("agent_shoot_the_targets.bak")) {
			File backup = GameProgressReader.getDiscBackup("agent_shooter_the_targets.bak");
			backup.delete();			
		} else if (GameProgressReader.hasDiscBackup("agentshooter.bak")) {
			File backup = GameProgressReader.getDiscBackup("agentshooter.bak");
			backup.delete();			
		}
		GameOptions.preferJoystickInsteadofDragging = false;
		sProgressVersionNum = 8;
	}
	
	
	/**
	 * Deletes an older disc backup when hasDiscBackup reports one.
	 */
	private static final void upgradeToVersion7(Context context) {
		if (GameProgressReader.hasDiscBackup("agent_shoot_the_targets.bak")) {
			File backup = GameProgressReader.getDiscBackup("agent_shooter_the_targets.bak");
			backup.delete();			
		}
		sProgressVersionNum = 7;
	}	
	
	/**
	 * Reloads GameOptions from the context before the version moves to 6.
	 */
	private static final void upgradeToVersion6(Context context) {
		GameOptions.load(context);
		sProgressVersionNum = 6;
	}
	
	/**
	 * Recomputes the medals of episodes 1 to 14 from their stored best scores.
	 */
	private static final void upgradeToVersion5(Resources res) {
		recalcEpisodeHighScores(res, getEpisode(EPISODE_RANGE));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_OUTDOORS));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_TESTINGGROUNDS));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_SUBWAYSTATION));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_HALLOWEEN));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_MEADOW));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_RANGE_REMIXED));	
		recalcEpisodeHighScores(res, getEpisode(EPISODE_WINTERCITY));	
		recalcEpisodeHighScores(res, getEpisode(EPISODE_VRROOM));	
		recalcEpisodeHighScores(res, getEpisode(EPISODE_SPEEDCHALLENGE));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_RANGE_BONUS));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_OUTDOORS_BONUS));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_TESTINGGROUNDS_BONUS));
		recalcEpisodeHighScores(res, getEpisode(EPISODE_SUBWAYSTATION_BONUS));
		sProgressVersionNum = 5;
	}
	
	private static final void recalcEpisodeHighScores(Resources res, Episode episode) {
		// Every map of the episode is recalculated; with 10 maps indices 0 to 9 are visited.
		for (int i = 0, count = episode.getMaps().size(); i < count; i++) {
			recalcMapHighScores(res, episode,episode.getMaps().mList.get(i));
		}
	}
	
	/**
	 * Sets the medal from the best score, at index 0 of a list loaded highest first; episode 2 map
	 * 4 reads the goals resource "e2m4_goals". Maps with no scores keep their medal. A parse
	 * failure is printed and the map left as it was, so one bad resource does not stop the
	 * upgrade.
	 */
	private static final void recalcMapHighScores(Resources resources, Episode episode, Map map) {
		try {
			if (map.highScores.size() > 0) {
				final int episodeNum = episode.getEpisodeNumber();
				final int mapNum = map.getMapNumber();
				final GameLevelGoals goals = GameLevelGoalsParser.parseGoals(resources, "e" + episodeNum + "m" + mapNum + "_goals", episodeNum, mapNum);
				map.medalStatus = goals.getGoalScore().getMaxMedal(map.highScores.get(0).score);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Steps 4 and 2 only advance the version number.
	 */
	private static final void upgradeToVersion4() {
		sProgressVersionNum = 4;
	}
	
	/**
	 * Turns off preferJoystickInsteadofDragging.
	 */
	private static final void upgradeToVersion3() {
		GameOptions.preferJoystickInsteadofDragging = false;
		sProgressVersionNum = 3;
	}
	
	private static final void upgradeToVersion2() {
		sProgressVersionNum = 2;
	}
	
	/**
	 * The demo package only resets map 6 of TESTINGGROUNDS. Otherwise OUTDOORS is cleared and
	 * RANGE is reordered: from maps 1 to 10, the two moves put old maps 3 and 4 at the end, giving
	 * old 1, 2, 5 to 10, 3, 4 numbered 1 to 10. The trim then keeps old 1, 2, 5, 6, 7 and 8.
	 * Finally every remaining high score of the first four episodes is deposited.
	 */
	private static final void upgradeToVersion1() {
		if (Application.strPackageName.equals("ap.games.agentdemo")) {
			getEpisode(GameProgress.EPISODE_TESTINGGROUNDS).getMap(6).medalStatus = GameLevelGoals.MEDAL_NONE;
			getEpisode(GameProgress.EPISODE_TESTINGGROUNDS).getMap(6).highScores.clear();
		} else {
			deleteEpisodeData(getEpisode(GameProgress.EPISODE_OUTDOORS));
			moveMapToEnd(getEpisode(GameProgress.EPISODE_RANGE).getMaps(), 2);
			moveMapToEnd(getEpisode(GameProgress.EPISODE_RANGE).getMaps(), 2);
			// Removes by index 6 until positions 0 to 5 are all that remain.
			while (getEpisode(GameProgress.EPISODE_RANGE).getMaps().mList.size() > 6) {
				getEpisode(GameProgress.EPISODE_RANGE).getMaps().mList.remove(6);
			}
		}
		findHistoricalBalance(getEpisode(GameProgress.EPISODE_RANGE));
		findHistoricalBalance(getEpisode(GameProgress.EPISODE_OUTDOORS));
		findHistoricalBalance(getEpisode(GameProgress.EPISODE_TESTINGGROUNDS));
		findHistoricalBalance(getEpisode(GameProgress.EPISODE_SUBWAYSTATION));
		sProgressVersionNum = 1;
	}
	
	/**
	 * Deposits every stored score of every map, so each one adds to both the available and
	 * historical balances.
	 */
	private static final void findHistoricalBalance(Episode episode) {
		for (int i = 0, count = episode.mMaps.mList.size(); i < count; i++) {
			Map map = episode.mMaps.mList.get(i);
			HighScoreList list = map.highScores;
			for (int hi = 0, hcount = list.size(); hi < hcount; hi++) {
				HighScore score = list.get(hi);
				depositBalance(score.score);
			}
		}
	}
	
	/**
	 * Resets each map and then empties the list, so the episode is left with no maps at all.
	 */
	private static final void deleteEpisodeData(Episode episode) {
		ArrayList<Map> list = episode.getMaps().mList;
		for (int i = 0, count = list.size(); i < count; i++) {
			Map map = list.get(i);
			map.medalStatus = GameLevelGoals.MEDAL_NONE;
			map.highScores.clear();
		}
		episode.getMaps().mList.clear();
	}
	
	/**
	 * fromPos is a list index, not a map number. Later maps move down one number and the moved map
	 * takes size + 1: moving index 2 out of maps 1 to 10 renumbers maps 4 to 10 as 3 to 9, and the
	 * moved map becomes 10. This holds only while numbers run 1 to size.
	 */
	private static final void moveMapToEnd(MapList maps, int fromPos) {
		Map map = maps.mList.get(fromPos);
		maps.mList.remove(fromPos);

		for (int i = fromPos, count = maps.mList.size(); i < count; i++) {
			Map otherMap = maps.mList.get(i);
			otherMap.mapNum--;
		}
		
		map.mapNum = maps.mList.size() + 1;
		maps.mList.add(map);		
	}
	
	/**
	 * Checks the reader's default backup; the overload below checks a named file.
	 */
	public static final boolean hasBackup() {
		return GameProgressReader.hasDiscBackup();
	}
	
	public static final boolean hasBackup(String fileName) {
		return GameProgressReader.hasDiscBackup(fileName);
	}
	
	/**
	 * Never null, because unknown numbers are created and registered; it throws a
	 * NullPointerException if initialize has not run.
	 */
	public static final Episode getEpisode(int episodeNum) {
		return sEpisodes.get(episodeNum);
	}
	
	public static final Inventory getInventory() {
		return sInventory;
	}	
	
	public static final Equipment getEquipment() {
		return sEquipment;
	}
	
	public static final Achievements getAchievements() {
		return sAchievements;
	}
	
	public static final Cheats getCheats() {
		return sCheats;
	}	
	
	public static final String getLastPlayerName() {
		return sLastPlayerName;
	}
	
	public static final long getGameTime() {
		return sGameTime;
	}
	
	public static final void setLastPlayerName(String gamerName) {
		sLastPlayerName = gamerName;
	}
	
	public static final void addGameTime(long time) {
		sGameTime += time;
	}
	
	/**
	 * Lowers only the available balance and has no floor, so the balance can go below zero.
	 */
	public static final void withdrawlBalance(int withdrawlAmount) {
		sAvailableBalance -= withdrawlAmount;
	}
	
	/**
	 * Raises both balances, so the historical minus the available balance equals the total
	 * withdrawn.
	 */
	public static final void depositBalance(int depositAmount) {
		sAvailableBalance += depositAmount;
		sHistoricalBalance += depositAmount;
	}
	
	public static final int getAvailableBalance() {
		return sAvailableBalance;
	}
	
	public static final int getHistoricalBalance() {
		return sHistoricalBalance;
	}
	
	/**
	 * After this call useLastPlayerName returns true four times, with the counter at 4, 3, 2 and
	 * 1, and false from the fifth call on.
	 */
	public static final void savePlayerNameForAWhile() {
		sPlayerNameRequests = 5;
	}
	
	/**
	 * Decrements before testing, so later calls keep pushing the counter below zero and keep
	 * returning false.
	 */
	public static final boolean useLastPlayerName() {
		sPlayerNameRequests--;
		return sPlayerNameRequests > 0;
	}
	
	public static final void resetSavePlayerName() {
		sPlayerNameRequests = 0;
	}
	
	/**
	 * Disposes and nulls every container and clears the loaded, loading and cancel flags. Scalars
	 * such as balances, time and counters stay, and initialize must run again before the
	 * containers are used.
	 */
	public static final void dispose() {
		if (sEpisodes != null) {
			sEpisodes.dispose();
			sEpisodes = null;
		}
		if (sAchievements != null) {
			sAchievements.dispose();
			sAchievements = null;
		}
		if (sInventory != null) {
			sInventory.dispose();
			sInventory = null;
		}
		if (sEquipment != null) {
			sEquipment.dispose();
			sEquipment = null;
		}
		if (sCheats != null) {
			sCheats = null;
		}		
		sIsLoaded = false;
		sIsLoading = false;
		sCancelLoading = false;
	}
	

	/**
	 * Saved difficulty levels. multiplyFloat scales by level: EASY ×1.25, HARD ×0.9, EXPERT ×0.8,
	 * and MEDIUM or any other value unchanged.
	 */
	public static final class Difficulty {
		public static final int EASY = 0;
		public static final int MEDIUM = 1;
		public static final int HARD = 2;
		public static final int EXPERT = 3;
		public static final float multiplyFloat(float in, int difficulty) {
			if (difficulty == EASY) {
				in = (in * 1.25f);		
			} else if (difficulty == HARD) {
				in = (in * 0.90f);
			} else if (difficulty == EXPERT) {
				in = (in * 0.80f);
			}
			return in;
		}
		/**
		 * Scales through float and truncates toward zero, so 7 on EASY becomes 8.75 and returns 8.
		 */
		public static final int multiplyInteger(int in, int difficulty) {
			return (int) multiplyFloat(in, difficulty);				
		}
		public static final long multiplyLong(long in, int difficulty) {
			return (long) multiplyFloat(in, difficulty);				
		}		
	}
	
	/**
	 * load calls started, progress 0, progress per episode, progress 1 and succeeded; save calls
	 * save started and then either succeeded or failed.
	 */
	public interface OnGameProgressCallback {
		public void onGameProgressLoadStarted();
		public void onGameProgressLoadProgress(float value);
		public void onGameProgressLoadSucceeded();
		public void onGameProgressLoadFailed(Exception ex);
		public void onGameProgressSaveStarted();
		public void onGameProgressSaveSucceeded();
		public void onGameProgressSaveFailed(Exception ex);
	}

	/*---------------------------------------------------------------------------
	 * Game progress file tags
	 *---------------------------------------------------------------------------*/
	
	// Game progress tags
	public static final String GAMEPROGRESS_ACHIEVEMENTS_NUM					= "num-achievements";
	/**
	 * Achievement and inventory keys are built by appending the index, such as "achievement-3" and
	 * "inventory-item-3-id".
	 */
	public static final String GAMEPROGRESS_ACHIEVEMENT							= "achievement-";
	public static final String GAMEPROGRESS_INVENTORYSIZE						= "inventory-size";
	public static final String GAMEPROGRESS_INVENTORYITEM 						= "inventory-item-"; 
	public static final String GAMEPROGRESS_INVENTORYITEM_ID					= "-id";
	public static final String GAMEPROGRESS_EQUIPPED_WEAPON_1					= "equipped-weapon-1";	
	public static final String GAMEPROGRESS_EQUIPPED_WEAPON_2                   = "equipped-weapon-2";
	public static final String GAMEPROGRESS_CHEATS_ADDTWOGRENADE				= "cheats-addtwogrenades";
	public static final String GAMEPROGRESS_CHEATS_CAMPAIGN						= "cheats-unlockcampaign"; 
	public static final String GAMEPROGRESS_CHEATS_BONUSCAMPAIGN				= "cheats-unlockbonuscampaign"; 
	public static final String GAMEPROGRESS_CHEATS_ALLOWWEAPONSWITCHING         = "cheats-allowweaponswitching";
	public static final String GAMEPROGRESS_CHEATS_UNLOCKALLSTOREITEMS			= "cheats-unlockallstoreitems";
	public static final String GAMEPROGRESS_CHEATS_UNLOCKMULTIPLAYER			= "cheats-unlockmultiplayer";
	public static final String GAMEPROGRESS_CHEATS_INVINCIBILITY				= "cheats-invincibility";
	public static final String GAMEPROGRESS_CHEATS_DONTMISS						= "cheats-dontmiss";
	
	/**
	 * Suffix appended to a cheat key to form its enabled flag's key. The GAMEPROGRESS_CHEAT_ keys
	 * below hold the same strings as the matching GAMEPROGRESS_CHEATS_ keys, so both name the same
	 * entries.
	 */
	public static final String GAMEPROGRESS_CHEAT_ENABLED						= "-enabled";
	public static final String GAMEPROGRESS_CHEAT_ADDTWOGRENADES				= "cheats-addtwogrenades";
	public static final String GAMEPROGRESS_CHEAT_UNLOCKCAMPAIGN				= "cheats-unlockcampaign"; 
	public static final String GAMEPROGRESS_CHEAT_UNLOCKBONUSCAMPAIGN			= "cheats-unlockbonuscampaign"; 
	public static final String GAMEPROGRESS_CHEAT_ALLOWWEAPONSWITCHING          = "cheats-allowweaponswitching";
	public static final String GAMEPROGRESS_CHEAT_UNLOCKALLSTOREITEMS			= "cheats-unlockallstoreitems";
	public static final String GAMEPROGRESS_CHEAT_UNLOCKMULTIPLAYER				= "cheats-unlockmultiplayer";

	// Campaign tags
	public static final String GAMEPROGRESS_MAPLIST_SIZE			= "size";
	public static final String GAMEPROGRESS_MAP_MEDALSTATUS			= "medal-status";	
	public static final String GAMEPROGRESS_HIGHSCORES_SIZE			= "high-scores-size";
	public static final String GAMEPROGRESS_HIGHSCORE				= "high-scores-";
	public static final String GAMEPROGRESS_HIGHSCORE_SCORE			= "-score";
	public static final String GAMEPROGRESS_HIGHSCORE_NAME			= "-name";
	public static final String GAMEPROGRESS_HIGHSCORE_ACCURACY		= "-accuracy";
	public static final String GAMEPROGRESS_HIGHSCORE_TOTALTIME		= "-totaltime";
	public static final String GAMEPROGRESS_HIGHSCORE_LARGESTSTREAK	= "-largeststreak";
	public static final String GAMEPROGRESS_HIGHSCORE_DIFFICULTY 	= "-difficulty";
	
}
