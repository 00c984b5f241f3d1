/*
 * Fills static, process-wide settings for the game engine from an Android Context and Resources,
 * so that all state lives in static fields of other classes rather than in this one.
 * maybeConfigConstants does the setup in two tiers. On every call it resets a few flags, file
 * names and the market. It does the long setup of asset names, colors and strings only while
 * AgentConstants reports itself unconfigured, then marks it configured and sets up the parsers.
 * setAgentConstants is separate: it resets per-game HUD and aiming state and derives the aiming
 * bounds from the renderer's current screen size, so that size must already be set when it runs.
 */
package ap.games.agentfull;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;

import ap.Application;
import ap.Market;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.parsers.ParserConfiguration;
import ap.games.engine.ExternalServices;
import ap.games.engine.video.Renderer;
import ap.markets.GooglePlayMarket;

/**
 * Configures the static constants and services used by the game engine.
 *
 */
public final class EngineConfiguration {

	/**
	 * The private constructor blocks instances, since every member here is static and works only
	 * on other classes' static fields.
	 */
	private EngineConfiguration() {}
	
	/**
	 * Can be called more than once. The two system services are looked up only while their fields
	 * are null, and the large block further down runs only until AgentConstants is marked
	 * configured. Colors and strings come from the res argument, while the display metrics and app
	 * name come from context.getResources(), so both should refer to the same app resources.
	 */
	public static final void maybeConfigConstants(Context context, Resources res) {
		
        // A service is fetched only when the shared field is still null, so a second call keeps
        // the instance stored by the first call instead of replacing it.
        if (ExternalServices._vibrator == null) {
                ExternalServices._vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (ExternalServices.audioManager == null) {
                ExternalServices.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
		
		// These assignments and the market setup run on every call, outside the configured guard,
		// so any value another class stored here since the last call is overwritten.
		Constants.DISC_BACKUP_FILENAME = "agentshooter.progress.bak";
		Constants.PREFERENCES_NAME = "gameprogress";
		
		// Because the flag is forced to false here, the app-name choice further down takes the
		// app_name branch as long as nothing called in between changes it again.
		Constants.showAdvertisements = false;
		Constants.trackAnalytics = false;
		
		Application.isDebugMode = false;
		
		// configure the market
		Market.setMarketPlace(new GooglePlayMarket());
	
		// Everything inside runs once, and only the setConfigured(true) call near the end closes
		// the guard. If any step before it throws, for example a missing color or string resource,
		// the flag stays false and the next call repeats the whole block from the top.
		if (AgentConstants.isConfigured() == false) {
			
			// initialize globals if not already configured
			
			// Set image scaling to false because we express everything in pixels.
	        Renderer.bitmapOptions.inScaled = false;
	        
	        // Some basic globals
	        Renderer.androidDensity = context.getResources().getDisplayMetrics().density;
	        // These are physical pixels, taken unscaled from DisplayMetrics. widthPixels and
	        // heightPixels follow the orientation current at the time of the call, so the stored
	        // values are those of the first configuring pass.
	        Renderer.realScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	        Renderer.realScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
	        
	        // The package name is stored first because the package lookup just below reads it back
	        // from this field.
	        Application.strPackageName = context.getPackageName();
	        Application.strDeviceName = Build.DEVICE;
	        
	       	// If the lookup fails, the stack trace is printed, strPackageVersion and
	       	// intPackageCode keep whatever they held before, and setup goes on, so later code can
	       	// see unset version fields.
	       	try {
	       		// A flags value of 0 asks for no optional data; only versionName and versionCode
	       		// are read from the result.
	       		PackageInfo pi = context.getPackageManager().getPackageInfo(Application.strPackageName,0);
				Application.strPackageVersion = pi.versionName;
				Application.intPackageCode = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// The demo name is chosen only when advertisements are enabled; with the flag as set
			// above, the normal app_name string is used.
			if (Constants.showAdvertisements == false) 
				Application.strAppName = context.getResources().getString(R.string.app_name);
			else 
				Application.strAppName = context.getResources().getString(R.string.app_name_demo);
			
		
			
			//
	        // Set configuration data for the game engine
	        //
	        AgentConstants.Xml_episodes = "xml_episodes";
	        // These asset keys are plain strings, while the level-locked image and the logos below
	        // are compiled R.drawable integer IDs, so the two kinds of field are not
	        // interchangeable.
	        AgentConstants.Xml_levels = "xml_levels";
	        AgentConstants.Xml_inventory = "xml_inventory";
	        AgentConstants.Xml_achievements = "xml_achievements";
	        AgentConstants.Xml_configuration = "xml_configuration";
	        AgentConstants.Xml_musiclist = "xml_musiclist";
	        
	        AgentConstants.screenMessageSound = "streak";
	        AgentConstants.sound_TurretWinding = "turret_motor";
	        AgentConstants.sound_Ricochet1 = "ricochet1";
	        AgentConstants.sound_Ricochet2 = "ricochet2";
	        AgentConstants.sound_Ricochet3 = "ricochet3";
	        AgentConstants.sound_ImpactWood = "wood_impact";
	        AgentConstants.sound_ImpactMetal = "metal_impact";
	        AgentConstants.sound_Grenade = "grenade_blast";
	        
	        AgentConstants.sprite_Bullethole = "bullethole";
	        AgentConstants.sprite_AcidSpit = "acid_spit";
	        AgentConstants.sprite_GlassBullethole = "glass_bullethole";
	        
	        // This stores a resource ID, not a decoded image or a name string.
	        AgentConstants.imageLevelLocked = R.drawable.level_locked;
	        
	        AgentConstants.hud_sliderbar_off = "dual_sliderbar_off";
	        AgentConstants.hud_sliderbar_on1 = "dual_sliderbar_on1"; 
	        AgentConstants.hud_sliderbar_on2 = "dual_sliderbar_on2";
	        AgentConstants.hud_sliderbar_on3 = "dual_sliderbar_on3";
	        AgentConstants.hud_slider_button_off = "dual_slider_off";
	        AgentConstants.hud_slider_button_on1 = "dual_slider_on1";
	        AgentConstants.hud_slider_button_on2 = "dual_slider_on2";
	        AgentConstants.hud_slider_button_on3 = "dual_slider_on3";
	        
	        AgentConstants.hud_logo_invert = R.drawable.gamelogo_invert;
	        AgentConstants.hud_logo_normal = R.drawable.gamelogo;
	        AgentConstants.hud_survivormodeDifficulty = "difficulty_icon";
	        
	        AgentConstants.hud_healthImage = "health";
	        AgentConstants.hud_healthSmallImage = "health_small";
	        AgentConstants.hud_innocentsImage = "innocent_hud";
	        AgentConstants.hud_innocentsKilledImage = "innocent_hud_killed";
	        
	        AgentConstants.hud_button_bg = "hud_button_bg";
	        AgentConstants.hud_button_bgselected = "hud_button_bg_selected";
	        AgentConstants.hud_button_pistol = "hud_button_pistol";
	        AgentConstants.hud_button_smg = "hud_button_smg";
	        AgentConstants.hud_button_auto = "hud_button_auto"; 
	        AgentConstants.hud_button_shotgun = "hud_button_shotgun";
	        AgentConstants.hud_button_sniper = "hud_button_sniper";
	        AgentConstants.hud_crouching = "crouch";
	        AgentConstants.hud_grenades = "hud_grenades";
	        AgentConstants.hud_rifleScope = "hud_rifle_scope";
	        AgentConstants.hud_rifleScopeMuzzleFlash = "hud_rifle_scope_fire";
	        AgentConstants.hud_mummyface = "hud_mummyface";
	        
	        AgentConstants.hud_weaponPistolAiming1 = "weapon_pistol_aim1";
	        AgentConstants.hud_weaponPistolAiming2 = "weapon_pistol_aim2";
	        AgentConstants.hud_weaponPistolAiming3 = "weapon_pistol_aim3";
	        
	        AgentConstants.hud_weapon_bg = "hud_weapon_bg";
	        AgentConstants.hud_weapon_bgselected = "hud_weapon_bgselected";
	        AgentConstants.hud_weapon_m16 = "hud_weapon_m16";      
	        AgentConstants.hud_weapon_pistol = "hud_weapon_pistol";   
	        AgentConstants.hud_weapon_shotgun = "hud_weapon_shotgun";  
	        AgentConstants.hud_weapon_smg = "hud_weapon_smg";    
	        AgentConstants.hud_weapon_ak47 = "hud_weapon_ak47"; 
	        
	        
	        AgentConstants.hud_bullet_9mm = "hud_bullet_9mm"; 
	        AgentConstants.hud_bullet_large = "hud_bullet_large";
	        AgentConstants.hud_bullet_shotgun = "hud_bullet_shotgun";
	        
	        AgentConstants.hud_weaponRifleArrive1 = "weapon_rifle_aim_start1"; 
	        AgentConstants.hud_weaponRifleArrive2 = "weapon_rifle_aim_start2";
	        AgentConstants.hud_weaponRifleAiming1 = "weapon_rifle_aim1";
	        AgentConstants.hud_weaponRifleAiming2 = "weapon_rifle_aim2";
	        AgentConstants.hud_weaponRifleAiming3 = "weapon_rifle_aim3";
	        
	        AgentConstants.hud_joystickButton1 = "joystick_button";
	        AgentConstants.hud_joystickButton1Pressed = "joystick_button_pressed";
	        AgentConstants.hud_joystickButton2 = "joystick_button2";
	        AgentConstants.hud_joystickButton2Pressed = "joystick_button2_pressed";
	        AgentConstants.hud_joystickButtonBackground = "joystick_button_background";
	        
	        AgentConstants.hud_turretCase = "hud_turretcase";
	        AgentConstants.hud_turretBarrel1 = "hud_turretbarrel1";
	        AgentConstants.hud_turretBarrel2 = "hud_turretbarrel2";
	        AgentConstants.hud_turretBarrel3 = "hud_turretbarrel3";
	        AgentConstants.hud_turretBarrel4 = "hud_turretbarrel4";
	        AgentConstants.hud_turretBarrel5 = "hud_turretbarrel5";
	        AgentConstants.hud_turretBarrelBlur1 = "hud_turretbarrel1_blur";
	        AgentConstants.hud_turretBarrelBlur2 = "hud_turretbarrel2_blur";
	        AgentConstants.hud_turretBarrelBlur3 = "hud_turretbarrel3_blur";
	        AgentConstants.hud_turretBarrelBlur4 = "hud_turretbarrel4_blur";
	        AgentConstants.hud_turretBarrelBlur5 = "hud_turretbarrel5_blur";
	        AgentConstants.hud_turret_muzzleflash1 = "hud_turret_muzzleflash1";
	        AgentConstants.hud_turret_muzzleflash2 = "hud_turret_muzzleflash2";
	        AgentConstants.hud_turret_muzzleflash3 = "hud_turret_muzzleflash3";
	        AgentConstants.hud_turret_muzzleflash4 = "hud_turret_muzzleflash4";
	        
	        AgentConstants.hud_weaponAutoAiming1 = "weapon_auto_aim1";
	        AgentConstants.hud_weaponAutoAiming2 = "weapon_auto_aim2";
	        AgentConstants.hud_weaponAutoAiming3 = "weapon_auto_aim3";
	        AgentConstants.hud_weaponAutoAiming4 = "weapon_auto_aim4";
	        AgentConstants.hud_weaponAutoAiming5 = "weapon_auto_aim5";
	        AgentConstants.hud_weaponAutoArrive1 = "weapon_auto_arrive1";
	        AgentConstants.hud_weaponAutoArrive2 = "weapon_auto_arrive2";
	        AgentConstants.hud_weaponAutoArrive3 = "weapon_auto_arrive3";
	        AgentConstants.hud_weaponAutoArrive4 = "weapon_auto_arrive4";
	        
	        // Colors and strings are read here, before setConfigured, so a missing resource stops
	        // the pass before the guard is set and the whole block runs again on the next call.
	        configureColorConstants(res);
	        configureStringConstants(res);    
	        
	        // The configured flag is set before configureParsers runs. If that call throws, later
	        // calls skip this whole block, and the parsers are not set up again by this method.
	        AgentConstants.setConfigured(true);
	        
	        // Parser setup runs last, only on the pass that actually configures, after every asset
	        // name, color and string above has been assigned.
	        ParserConfiguration.configureParsers();
		}		
	}
	
	/**
	 * Resolves each color resource to its packed ARGB int with Resources.getColor. A missing ID
	 * throws Resources.NotFoundException, which stops the remaining assignments and the caller's
	 * guarded block.
	 */
	private static final void configureColorConstants(Resources res) {
		
		Constants.Colors.blueLightest = res.getColor(R.color.blue_lightest);
		Constants.Colors.blueLighter = res.getColor(R.color.blue_lighter);
		Constants.Colors.blueLight = res.getColor(R.color.blue_light);
		Constants.Colors.blue = res.getColor(R.color.blue);
		Constants.Colors.blueHUD = res.getColor(R.color.blue_hud);
		Constants.Colors.turqoiseLight = res.getColor(R.color.turqoise_light);
		
		Constants.Colors.greenLightest = res.getColor(R.color.green_lightest);
		Constants.Colors.greenLighter = res.getColor(R.color.green_lighter);
		Constants.Colors.greenLight  = res.getColor(R.color.green_light);
		Constants.Colors.green = res.getColor(R.color.green);
		Constants.Colors.greenDark  = res.getColor(R.color.green_dark);
		Constants.Colors.greenDarker = res.getColor(R.color.green_darker);
		Constants.Colors.greenDarkest = res.getColor(R.color.green_darkest);
		Constants.Colors.orange = res.getColor(R.color.orange);
		
		Constants.Colors.redLightest = res.getColor(R.color.red_lightest);
		Constants.Colors.redLighter = res.getColor(R.color.red_lighter);
		Constants.Colors.redLight = res.getColor(R.color.red_light);
		Constants.Colors.red = res.getColor(R.color.red);
		Constants.Colors.redDark = res.getColor(R.color.red_dark);
		Constants.Colors.redDarker = res.getColor(R.color.red_darker);
		Constants.Colors.redDarkest = res.getColor(R.color.red_darkest);
		
		Constants.Colors.yellow = res.getColor(R.color.yellow);
		Constants.Colors.brown = res.getColor(R.color.brown);
		
		Constants.Colors.white = res.getColor(R.color.white);
		Constants.Colors.gray = res.getColor(R.color.gray);
		Constants.Colors.grayDark = res.getColor(R.color.gray_dark);
		Constants.Colors.grayDarker = res.getColor(R.color.gray_darker);
		Constants.Colors.grayDarkest = res.getColor(R.color.gray_darkest);
		Constants.Colors.black = res.getColor(R.color.black);
		Constants.Colors.transparent = res.getColor(R.color.transparent);
	
	}
	
	/**
	 * Most fields receive resolved text in the current locale, but the streak-name, level-ending
	 * and percent-sign fields receive raw R.string integer IDs instead. Code that reads those
	 * fields must resolve the IDs itself. A missing string resource throws and leaves the later
	 * fields unassigned.
	 */
	private static final void configureStringConstants(Resources res) {
		
		AgentConstants.POWERUP_TEXT_HEALTH10 = res.getString(R.string.powerUpText_Plus10Health);
		AgentConstants.POWERUP_TEXT_HEALTH25 = res.getString(R.string.powerUpText_Plus25Health);
		AgentConstants.POWERUP_TEXT_HEALTH50 = res.getString(R.string.powerUpText_Plus50Health);
		AgentConstants.POWERUP_TEXT_SHOTGUN = res.getString(R.string.powerUpText_Shotgun);
		AgentConstants.POWERUP_TEXT_SMG = res.getString(R.string.powerUpText_3RoundBurst);
		AgentConstants.POWERUP_TEXT_GRENADE = res.getString(R.string.powerUpText_Grenade);
		AgentConstants.TEXT_REACTIONTIME = res.getString(R.string.GAMEPLAY_REACTIONTIME);
		AgentConstants.TEXT_BESTOF = res.getString(R.string.GAMEPLAY_BESTOF);
		
		AgentConstants.TEXT_CURRENT_DIFFICULTY = res.getString(R.string.GAMEPLAY_CURRENTDIFFICULTY);
		AgentConstants.TEXT_INCREASING_DIFFICULTY = res.getString(R.string.GAMEPLAY_INCREASINGDIFFICULTY);
		AgentConstants.TEXT_READY = res.getString(R.string.GAMEPLAY_READY);
		AgentConstants.TEXT_SET = res.getString(R.string.GAMEPLAY_SET);
		AgentConstants.TEXT_GO = res.getString(R.string.GAMEPLAY_GO);
		AgentConstants.TEXT_MUMMIES_CURSE = res.getString(R.string.GAMEPLAY_MUMMIES_CURSE);
		
		AgentConstants.TEXT_FAILED = res.getString(R.string.GAMEPLAY_FAILED);
		AgentConstants.TEXT_FAILED_IT_HAPPENS = res.getString(R.string.GAMEPLAY_FAIL_IT_HAPPENS);
		AgentConstants.TEXT_FAILED_NOT_TRAINING = res.getString(R.string.GAMEPLAY_FAIL_NOT_TRAINING);
		AgentConstants.TEXT_FAILED_QUICKER_THAN_THAT = res.getString(R.string.GAMEPLAY_FAIL_QUICKER_THAN_THAT);
		AgentConstants.TEXT_FAILED_REACT_QUICKER = res.getString(R.string.GAMEPLAY_FAIL_REACT_QUICKER);
		AgentConstants.TEXT_FAILED_REASON_KILLED = res.getString(R.string.GAMEPLAY_FAIL_REASON_KILLED);
		AgentConstants.TEXT_FAILED_REASON_KILLEDINNOCENT = res.getString(R.string.GAMEPLAY_FAIL_REASON_KILLEDINNOCENT);
		AgentConstants.TEXT_FAILED_REASON_OUTOFTIME = res.getString(R.string.GAMEPLAY_FAIL_REASON_OUTOFTIME);
		AgentConstants.TEXT_FINISHED = res.getString(R.string.GAMEPLAY_FINISHED);
		AgentConstants.TEXT_WON = res.getString(R.string.GAMEPLAY_WON);
		AgentConstants.TEXT_WIN = res.getString(R.string.GAMEPLAY_DUELWIN);
		AgentConstants.TEXT_LOST = res.getString(R.string.GAMEPLAY_DUELLOSS);
		AgentConstants.TEXT_WINNER = res.getString(R.string.GAMEPLAY_DUELWINNER);
		AgentConstants.TEXT_LOSER = res.getString(R.string.GAMEPLAY_DUELLOSER);
		
		// TEXT_FAILED receives the same resource a second time here, so the value it ends up with
		// is unchanged.
		AgentConstants.TEXT_FAILED = res.getString(R.string.GAMEPLAY_FAILED);
		AgentConstants.TEXT_PAUSEMESSAGE = res.getString(R.string.GAMEPLAY_PAUSEMESSAGE);
		AgentConstants.TEXT_DOUBLETAPTOSKIP = res.getString(R.string.GAMEPLAY_DOUBLETAPTOSKIP);
		AgentConstants.TEXT_DRAW_WEAPON = res.getString(R.string.GAMEPLAY_DRAW_WEAPON);
		AgentConstants.TEXT_SHOOT = res.getString(R.string.GAMEPLAY_SHOOT);
		
		AgentConstants.TEXT_STREAK_LEVEL1 = res.getString(R.string.streak_Level1);
		AgentConstants.TEXT_STREAK_LEVEL2 = res.getString(R.string.streak_Level2);
		AgentConstants.TEXT_STREAK_LEVEL3 = res.getString(R.string.streak_Level3);
		AgentConstants.TEXT_STREAK_LEVEL4 = res.getString(R.string.streak_Level4);
		AgentConstants.TEXT_STREAK_LEVEL5 = res.getString(R.string.streak_Level5);
		AgentConstants.TEXT_STREAK_LEVEL6 = res.getString(R.string.streak_Level6);
		AgentConstants.TEXT_STREAK_LEVEL7 = res.getString(R.string.streak_Level7);
		AgentConstants.TEXT_STREAK_LEVEL8 = res.getString(R.string.streak_Level8);
		AgentConstants.TEXT_STREAK_LEVEL9 = res.getString(R.string.streak_Level9);
		AgentConstants.TEXT_STREAK_LEVEL10 = res.getString(R.string.streak_Level10);
		// From here through the percent-sign entry, the value stored is the resource ID, not the
		// string.
		AgentConstants.TEXT_STREAK_LARGEST = R.string.streak_LARGEST;
		AgentConstants.TEXT_STREAK_ULTRA = R.string.streak_ULTRA;
		AgentConstants.TEXT_STREAK_MEGA = R.string.streak_MEGA;
		AgentConstants.TEXT_STREAK_GIANT = R.string.streak_GIANT;
		AgentConstants.TEXT_STREAK_BIG = R.string.streak_BIG;
		AgentConstants.TEXT_STREAK_GOOD = R.string.streak_GOOD;
		AgentConstants.TEXT_STREAK_NICE = R.string.streak_NICE;
		AgentConstants.TEXT_GAMEPLAY_ENDING_REACTIONTIME = R.string.GAMEPLAY_ENDING_REACTIONTIME;
		AgentConstants.TEXT_GAMEPLAY_ENDING_TIME = R.string.GAMEPLAY_ENDING_TIME;
		AgentConstants.TEXT_GAMEPLAY_ENDING_STREAK = R.string.GAMEPLAY_ENDING_STREAK;
		AgentConstants.TEXT_GAMEPLAY_ENDING_HEALTH = R.string.GAMEPLAY_ENDING_HEALTH;
		AgentConstants.TEXT_GAMEPLAY_ENDING_ACCURACY = R.string.GAMEPLAY_ENDING_ACCURACY;
		AgentConstants.TEXT_GAMEPLAY_ENDING_INNOCENTSALIVE = R.string.GAMEPLAY_ENDING_INNOCENTSALIVE;
		AgentConstants.TEXT_GAMEPLAY_ENDING_LEFTOVERGRENADES = R.string.GAMEPLAY_ENDING_LEFTOVERGRENADES;
		AgentConstants.TEXT_GAMEPLAY_ENDING_TOTALSCORE = R.string.GAMEPLAY_ENDING_TOTALSCORE;
		AgentConstants.TEXT_GAMEPLAY_PERCENTSIGN = R.string.PostLevel_Challenge_Percent;
		// This goes back to storing resolved text.
		AgentConstants.TEXT_WEAPONSELECT_PICKWEAPON = res.getString(R.string.GAMEPLAY_WEAPONSELECT_PICKWEAPON);
		
		// This text is loaded even though advertisements are switched off in maybeConfigConstants.
		AgentConstants.TEXT_ADVERTISEMENT = res.getString(R.string.GAMEPLAY_ADVERTISEMENT);
		
		AgentConstants.TEXT_EASY_HS = res.getString(R.string.difficulty_easy_hs);
		AgentConstants.TEXT_MEDIUM_HS = res.getString(R.string.difficulty_medium_hs);
		AgentConstants.TEXT_HARD_HS = res.getString(R.string.difficulty_hard_hs);
		AgentConstants.TEXT_EXPERT_HS = res.getString(R.string.difficulty_expert_hs);
		
		// These are view IDs from R.id, stored as ints for code that looks up the player-detail
		// views by ID.
		AgentConstants.CONTROL_ID_PlayerPosition = R.id.PlayerPosition;
		AgentConstants.CONTROL_ID_PlayerScore = R.id.PlayerScore;
		AgentConstants.CONTROL_ID_PlayerName = R.id.PlayerName;
		AgentConstants.CONTROL_ID_PlayerStreak = R.id.PlayerStreak;
		AgentConstants.CONTROL_ID_PlayerTime = R.id.PlayerTime;
		AgentConstants.CONTROL_ID_PlayerDifficulty = R.id.PlayerDifficulty;
	}
	
	/**
	 * Configure the global SWAT-specific constants for the game engine.
	 */
	public static final void setAgentConstants() {
		
		// set the default variables and constants for the swat engine
		// show or hide hints in the game as needed
		AgentConstants.showHudStreak = false;			
		// Each call switches every HUD hint off again, so any of these flags turned on before the
		// call is reset to false.
		AgentConstants.showHudAccuracy = false;
		AgentConstants.showHudGameTime = false;
		AgentConstants.showHudInnocents = false;
		AgentConstants.showHudScore = false;
		
		// The zoom goes back to 1.0, the curse strength to 0, and the aim mode to
		// PlayerWeapon.AIM_MODE_OFF, along with the grim-reaper and mummy-face displays turned
		// off.
		AgentConstants.currentZoomFactor = 1.0f;
		AgentConstants.mummyCurseStrength = 0;
		AgentConstants.showHudGrimReaper = false;
		AgentConstants.showMummyFace = false;
		AgentConstants.aimMode = PlayerWeapon.AIM_MODE_OFF;
		
		// The bounds come from Renderer.screenWidth and screenHeight, not from the realScreen
		// fields set in maybeConfigConstants. On an 800 by 480 screen, aimMinX is -600 and aimMaxX
		// is 200, a span of one screen width, while aimMinY is -360 and aimMaxY is 240, a span of
		// 1.25 screen heights. If both sizes are still 0, all four bounds become 0.
		AgentConstants.aimMinX = Renderer.screenWidth * 0.75f * -1.0f;
		AgentConstants.aimMinY = Renderer.screenHeight * 0.75f * -1.0f;
		AgentConstants.aimMaxX = Renderer.screenWidth / 4.0f;
		AgentConstants.aimMaxY = Renderer.screenHeight / 2.0f;
		
		// The rest are reset to fixed defaults on each call: weapon changes, 3D perspective, fast
		// animations and score-as-quantity are all off, and the falloff direction is -1.
		AgentConstants.canChangeWeapon = false;
		AgentConstants.spriteFalloffDirection = -1;
		AgentConstants.usePerspective3D = false;
		AgentConstants.fastAnimations = false;
		AgentConstants.scoreAsQuantity = false;
    }
	
}
