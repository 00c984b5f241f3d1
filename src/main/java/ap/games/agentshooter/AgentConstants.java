/*
 * Holds process-wide game settings as public static fields that any class can read or overwrite:
 * fixed package names and int codes next to mutable tuning values, HUD toggles, and asset, text
 * and control references. Most reference fields start as null or 0, so something must assign them
 * before they are used. setConfigured and isConfigured keep one flag that callers can use to
 * record that configuration has happened. The class cannot be instantiated, and nothing here is
 * volatile or locked, so threads get no ordering guarantee on these fields.
 */
package ap.games.agentshooter;

public class AgentConstants {

	/**
	 * Returns the same fixed directory name on every call and keeps no state.
	 */
	public static final String getExpansionInstallDir() {
		return "agent_shooter";
	}
	
	/**
	 * Nothing in this class chooses between these package names, so picking the right one is left
	 * to the caller. Note that the Google Play no-ads value and the Amazon ads value are the same
	 * string, so a lookup by value cannot tell those two apart.
	 */
	public static final String packagename_source = "ap.games.agent";
	public static final String packagename_marketGooglePlay_ads = "ap.games.agentdemo";
	public static final String packagename_marketGooglePlay_noAds = "ap.games.agentfull";
	public static final String packagename_marketAmazon_ads = "ap.games.agentfull";
	public static final String packagename_marketAmazon_noAds = "ap.games.agentnoads";

	/**
	 * Maximum innocents shot in a level before mission is failed. 3 by default
	 */
	public static int maxInnocentsShot = 3;
	/**
	 * Allow the player to change weapons.
	 */
	public static boolean canChangeWeapon = false;
	
	/**
	 * Starts at FALLOFF_DIRECTION_LEFT, which is -1. The constant is declared further down, but it
	 * is a compile-time constant, so its value is inlined here regardless of field order.
	 */
	public static int spriteFalloffDirection = AgentConstants.FALLOFF_DIRECTION_LEFT;
	
	/**
	 * LEFT and RIGHT are -1 and +1, BOTH is 0 and NONE is 10. All four values differ, so a plain
	 * == comparison tells them apart, but NONE falls outside the -1..1 span of the other three.
	 */
	public static final int FALLOFF_DIRECTION_LEFT = -1;
	public static final int FALLOFF_DIRECTION_NONE = 10;
	public static final int FALLOFF_DIRECTION_RIGHT = 1;
	public static final int FALLOFF_DIRECTION_BOTH = 0;
	
	/**
	 * All four are mutable defaults: zoom starts at 1.0, and the horizon distance and both offsets
	 * start at 500.0 until other code reassigns them.
	 */
	public static float currentZoomFactor = 1.0f;
	public static float horizonDist = 500.0f;
	public static float horizonCenterOffsetX = 500.0f;
	public static float horizonCenterOffsetY = 500.0f;
	
	public static int gestureLibrary = 0;
	
	public static int currentRangeId = 0;
	public static int musicResource = 0;
	
	// Show / hide hud elements
	public static boolean showHudScore = false;
	public static boolean showHudStreak = false;
	public static boolean showHudPlayerHealth = false;
	public static boolean showHudInnocents = false;
	public static boolean showHudGameTime = false;
	public static boolean showHudAccuracy = false;
	public static boolean showMummyFace = false;
	public static boolean showHudGrimReaper = false;
	public static boolean showHudDuel = false;
	
	public static boolean enableCombatBoost = false;
	
	/**
	 * fastAnimations starts true, while the other animation and rendering toggles in this group
	 * start false.
	 */
	public static boolean fastAnimations = true;
	public static boolean usePerspective3D = false;
	public static boolean useHologramMode = false;
	
	public static boolean scoreAsQuantity = false;

	public static boolean quickDestruction = false;
	
	// Xml Configuration files
	public static String Xml_episodes = null;
	public static String Xml_levels = null;
	public static String Xml_inventory = null;
	public static String Xml_achievements = null;
	public static String Xml_configuration = null;
	public static String Xml_musiclist = null; 
	
	// Sounds
	public static String screenMessageSound = null;
	public static String sound_TurretWinding = null;
	
	public static String sound_Ricochet1 = null;
	public static String sound_Ricochet2 = null;
	public static String sound_Ricochet3 = null;
	
	public static String sound_ImpactWood = null;
	
	public static String sound_ImpactMetal = null; 
	public static String sound_Grenade = null;
	
	// Generic / misc. Sprites
	public static String sprite_Bullethole = null;
	public static String sprite_GlassBullethole = null;
	public static String sprite_AcidSpit = null;

	
	// Image used for locked levels.
	public static int imageLevelLocked = 0;
	
	// Slider elements.
	public static String hud_sliderbar_off = null;
	public static String hud_sliderbar_on1 = null;
	public static String hud_sliderbar_on2 = null;
	public static String hud_sliderbar_on3 = null;
	public static String hud_slider_button_on1 = null;
	public static String hud_slider_button_on2 = null;
	public static String hud_slider_button_on3 = null;
	public static String hud_slider_button_off = null;
	
	// Logo
	public static int hud_logo_normal = 0;
	public static int hud_logo_invert = 0;
	
	// HUD
	public static String hud_survivormodeDifficulty = null;
	public static String hud_healthImage = null;
	public static String hud_healthSmallImage = null;
	public static String hud_innocentsImage = null;
	public static String hud_innocentsKilledImage = null;

	public static String hud_button_bg = null;
	public static String hud_button_bgselected = null;
	public static String hud_button_pistol = null;
	public static String hud_button_smg = null;
	public static String hud_button_auto = null;
	public static String hud_button_shotgun = null;
	public static String hud_button_sniper = null;
	
	public static String hud_crouching = null;
	public static String hud_grenades = null;
	
	public static String hud_rifleScope = null;
	public static String hud_rifleScopeMuzzleFlash = null;
	public static String hud_rifleScopeZoomLeft = null;
	public static String hud_rifleScopeZoomRight = null;
	public static String hud_rifleScopeZoomButton = null;
	public static String hud_rifleScopeZoomButtonPressed = null;
	public static String hud_trigger = null;
	public static String hud_triggerPressed = null;
	
	public static String hud_mummyface = null;
	
	public static String hud_weapon_bg = null;
	public static String hud_weapon_bgselected = null;
	
	public static String hud_weapon_pistol = null;
	public static String hud_weapon_smg = null;
	public static String hud_weapon_m16 = null;
	public static String hud_weapon_ak47 = null;
	public static String hud_weapon_shotgun = null;
	
	public static String hud_bullet_9mm = null;
	public static String hud_bullet_large = null;
	public static String hud_bullet_shotgun = null;
	
	public static String hud_weaponPistolAiming1 = null;	
	public static String hud_weaponPistolAiming2 = null;
	public static String hud_weaponPistolAiming3 = null;
	
	public static String hud_weaponRifleArrive1 = null;
	public static String hud_weaponRifleArrive2 = null;
	public static String hud_weaponRifleAiming1 = null;
	public static String hud_weaponRifleAiming2 = null;
	public static String hud_weaponRifleAiming3 = null;
	
	public static String hud_joystickButton1 = null;
	public static String hud_joystickButton1Pressed = null;
	public static String hud_joystickButton2 = null;
	public static String hud_joystickButton2Pressed = null;
	public static String hud_joystickButtonBackground = null;
	
	public static String hud_turretCase = null;
	
	/**
	 * The numbered frames are separate fields rather than an array, so they cannot be looped over
	 * by index; adding a frame means adding a field and every place that reads these fields.
	 */
	public static String hud_turretBarrel1 = null;
	public static String hud_turretBarrel2 = null;
	public static String hud_turretBarrel3 = null;
	public static String hud_turretBarrel4 = null;
	public static String hud_turretBarrel5 = null;
	
	public static String hud_turretBarrelBlur1 = null;	
	public static String hud_turretBarrelBlur2 = null; 
	public static String hud_turretBarrelBlur3 = null;
	public static String hud_turretBarrelBlur4 = null;
	public static String hud_turretBarrelBlur5 = null;
	
	public static String hud_turret_muzzleflash1 = null;
	public static String hud_turret_muzzleflash2 = null;
	public static String hud_turret_muzzleflash3 = null;
	public static String hud_turret_muzzleflash4 = null;
	
	public static String hud_weaponAutoAiming1 = null;
	public static String hud_weaponAutoAiming2 = null;
	public static String hud_weaponAutoAiming3 = null;
	public static String hud_weaponAutoAiming4 = null;
	public static String hud_weaponAutoAiming5 = null;
	
	public static String hud_weaponAutoArrive1 = null;
	public static String hud_weaponAutoArrive2 = null;
	public static String hud_weaponAutoArrive3 = null;
	public static String hud_weaponAutoArrive4 = null;
	
	public static float mummyCurseStrength = 0.0f;

	
	/**
	 * Difficulty codes run from 0 to 3 in increasing order. They can therefore index a
	 * four-element array and be compared with < or >= to rank difficulty.
	 */
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_EXPERT = 3;
	
	
	/**
	 * Indexed directly by episode number, so slot 0 is padding and the length is 35, covering
	 * episodes 1 to 34. For example, episodeLevelCounts[3] is 8 and episodeLevelCounts[15] is 0,
	 * and any index above 34 throws ArrayIndexOutOfBoundsException. The field is public and not
	 * final, so any class can change entries or replace the whole array.
	 */
	public static int episodeLevelCounts[] = 
	{ 	
		0,  // episode numbers start at 1
		9, 7, 8, 7, 5, 5, 5, 5, 9, 5,   // 1 - 10
		4, 3, 5, 3, 0, 0, 0, 0, 0, 0,   // 11 - 20
		7, 5, 5, 0, 0, 0, 0, 0, 0, 0,   // 21 - 30
		5, 5, 5, 0                      // 31 - 34
	};


	/**
	 * These texts start as null. Concatenating one yields the word "null", and calling a method on
	 * one throws NullPointerException, so each must be assigned before display.
	 */
	public static String POWERUP_TEXT_HEALTH10 = null;
	public static String POWERUP_TEXT_HEALTH25 = null;
	public static String POWERUP_TEXT_HEALTH50 = null;
	public static String POWERUP_TEXT_SHOTGUN = null;
	public static String POWERUP_TEXT_SMG = null;
	public static String POWERUP_TEXT_GRENADE = null;
	
	public static String TEXT_REACTIONTIME = null;
	public static String TEXT_BESTOF = null;
	public static String TEXT_CURRENT_DIFFICULTY = null;
	public static String TEXT_INCREASING_DIFFICULTY = null;
	public static String TEXT_READY = null;
	public static String TEXT_SET = null;
	public static String TEXT_GO = null;
	public static String TEXT_MUMMIES_CURSE = null;
	public static String TEXT_DRAW_WEAPON = null;
	public static String TEXT_SHOOT = null;
	public static String TEXT_FINISHED = null;
	public static String TEXT_WON = null;
	public static String TEXT_WIN = null;
	public static String TEXT_WINNER = null;
	public static String TEXT_LOST = null;
	public static String TEXT_LOSER = null;
	public static String TEXT_FAILED = null;
	public static String TEXT_FAILED_REASON_KILLED = null;
	public static String TEXT_FAILED_REASON_OUTOFTIME = null;
	public static String TEXT_FAILED_REASON_KILLEDINNOCENT = null;
	
	public static String TEXT_FAILED_REACT_QUICKER = null;
	public static String TEXT_FAILED_IT_HAPPENS = null;
	public static String TEXT_FAILED_NOT_TRAINING = null;
	public static String TEXT_FAILED_QUICKER_THAN_THAT = null;
	
	public static String TEXT_PAUSEMESSAGE = null;
	public static String TEXT_DOUBLETAPTOSKIP = null;
	
	public static String TEXT_STREAK_LEVEL1 = null;
	public static String TEXT_STREAK_LEVEL2 = null;
	public static String TEXT_STREAK_LEVEL3 = null;
	public static String TEXT_STREAK_LEVEL4 = null;
	public static String TEXT_STREAK_LEVEL5 = null;
	public static String TEXT_STREAK_LEVEL6 = null;
	public static String TEXT_STREAK_LEVEL7 = null;
	public static String TEXT_STREAK_LEVEL8 = null;
	public static String TEXT_STREAK_LEVEL9 = null;
	public static String TEXT_STREAK_LEVEL10 = null;
	
	/**
	 * Unlike the TEXT_ fields above, these hold ints rather than strings, and they default to 0.
	 */
	public static int TEXT_GAMEPLAY_ENDING_REACTIONTIME = 0;
	public static int TEXT_GAMEPLAY_ENDING_TIME = 0;
	public static int TEXT_GAMEPLAY_ENDING_STREAK = 0;
	public static int TEXT_GAMEPLAY_ENDING_HEALTH = 0;
	public static int TEXT_GAMEPLAY_ENDING_ACCURACY = 0;
	public static int TEXT_GAMEPLAY_ENDING_INNOCENTSALIVE = 0;
	public static int TEXT_GAMEPLAY_ENDING_LEFTOVERGRENADES = 0;
	public static int TEXT_GAMEPLAY_ENDING_TOTALSCORE = 0;
	
	public static int TEXT_GAMEPLAY_PERCENTSIGN = 0;
	
	public static int TEXT_STREAK_LARGEST = 0;
	public static int TEXT_STREAK_ULTRA = 0;
	public static int TEXT_STREAK_MEGA = 0;
	public static int TEXT_STREAK_GIANT = 0;
	public static int TEXT_STREAK_BIG = 0;
	public static int TEXT_STREAK_GOOD = 0;
	public static int TEXT_STREAK_NICE = 0;
	
	public static String TEXT_EASY_HS = null;
	public static String TEXT_MEDIUM_HS = null;
	public static String TEXT_HARD_HS = null;
	public static String TEXT_EXPERT_HS = null;

	public static String TEXT_WEAPONSELECT_PICKWEAPON = null;
	
	public static String TEXT_ADVERTISEMENT = null;

	
	/**
	 * All six control ids default to 0, so until they are assigned, a lookup by id cannot tell one
	 * control from another.
	 */
	public static int CONTROL_ID_PlayerPosition = 0;
	public static int CONTROL_ID_PlayerScore = 0;
	public static int CONTROL_ID_PlayerName = 0;
	public static int CONTROL_ID_PlayerStreak = 0;
	public static int CONTROL_ID_PlayerTime = 0;
	public static int CONTROL_ID_PlayerDifficulty = 0;
	
	
	/**
	 * Starts true, unlike most flags in this class, which start false.
	 */
	public static boolean twoPlayerMode = true;
	
	
	/**
	 * Type of aiming mode currently used for control.
	 */
	public static int aimMode = 0;
	/**
	 * All four aim bounds start at 0.0, so until they are set, min and max coincide and the aim
	 * range has zero width on both axes.
	 */
	public static float aimMaxY = 0.0f;
	public static float aimMinY = 0.0f;
	public static float aimMaxX = 0.0f;
	public static float aimMinX = 0.0f;
	
	public static boolean aimFiring = false;
	
	public static boolean handlePinchToZoom = false;
	
	/**
	 * A plain static flag; calling setConfigured(false) clears it again.
	 */
	private static boolean _configured = false;
	
	/**
	 * Marks whether the constants have been configured.
	 */
	public static final void setConfigured(boolean value) {
		_configured = value;
	}
	
	/**
	 * Reports only the last value passed to setConfigured, or false if it was never called. It
	 * does not check whether any field was actually assigned.
	 */
	public static final boolean isConfigured() {
		return _configured;
	}
	
	/**
	 * The constructor is private, so the class is used only through its static members.
	 */
	private AgentConstants() {}
	
}
