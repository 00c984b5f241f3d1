/*
 * Keeps the game's settings in static fields shared across the app, with the SharedPreferences
 * file named by PREFERENCE_NAME as their stored copy. load copies stored values into the fields,
 * save wipes the file and writes a chosen subset back, and reset restores defaults in memory only.
 * The stored file uses its own key strings, not the OPTION_ constants. Callers read the fields
 * directly or use getGraphicsQuality and the volume helpers, which combine fields with other
 * state.
 */
package ap.games.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class GameOptions {
	/**
	 * Quality levels; AUTO makes getGraphicsQuality fall back to autoGraphicsQuality.
	 */
	public static final int GRAPHICS_QUALITY_AUTO = 0;
	public static final int GRAPHICS_QUALITY_LOW = 1;
	public static final int GRAPHICS_QUALITY_MEDIUM = 2;
	public static final int GRAPHICS_QUALITY_HIGH = 3;

	public static final String OPTION_AUDIO_SOUNDVOLUME = "audio.sound-volume";
	public static final String OPTION_AUDIO_MUSICVOLUME = "audio.music-volume";
	public static final String OPTION_CONTROL_INVERT_X_AXIS = "controls.axis.x-invert";
	public static final String OPTION_CONTROL_INVERT_Y_AXIS = "controls.axis.Y-invert";
	public static final String OPTION_CONTROL_FLOATING_CONTROLS = "controls.floating";
	public static final String OPTION_CONTROL_SENSITIVITY_X_AXIS = "controls.axis.x-sensitivity";
	public static final String OPTION_CONTROL_SENSITIVITY_Y_AXIS = "controls.axis.y-sensitivity";

	public static final String OPTION_GAMEPLAY_VIBRATION = "gameplay.vibration";
	public static final String OPTION_GAMEPLAY_LEFTHAND = "gameplay.lefthandmode";
	public static final String OPTION_SYSTEM_BACKUP = "system.backup";
	public static final String OPTION_SYSTEM_ANONYMOUSEUSAGEDATA = "system.submitanonymouseusagedata";
	public static final String OPTION_GRAPHICS_QUALITY = "graphics.quality";
	public static final String OPTION_SYSTEM_FORCELEGACYSOUNDMODE = "system.forcelegacysoundmode";

	public static final String PREFERENCE_NAME = "options";

	/**
	 * Percentages divided by 100 in the volume helpers; load replaces these defaults with stored
	 * values, or with 100 when none are stored.
	 */
	public static int soundVolume = 70;
	public static int musicVolume = 60;

	/**
	 * The sensitivity and invert fields here, and the show*, graphics quality and
	 * preferTouchControls fields below, are never read or written by load or save, so they live
	 * only in memory.
	 */
	public static int sensitivityX = 60;
	public static int sensitivityY = 40;
	public static boolean invertXAxis = false;
	public static boolean invertYAxis = false;
	public static boolean enableVibration = true;
	public static boolean leftHandMode = false;

	public static boolean showDebug = false;
	public static boolean showWireframe = false;
	public static boolean showFrameRate = false;
	public static boolean autoBackup = true;
	public static boolean submitAnonymousUsageData = false;
	public static int graphicsQuality = GameOptions.GRAPHICS_QUALITY_AUTO;
	public static int autoGraphicsQuality = GameOptions.GRAPHICS_QUALITY_MEDIUM;
	public static boolean forceLegacySoundMode = false;
	public static boolean shownAskFor5StarRatingToast = false;
	public static boolean shownAskForRatingDialog = false;
	public static long lastAskedToPurchaseAdFreeGameTime = 0;

	public static boolean preferTouchControls = false;
	public static boolean preferJoystickInsteadofDragging = false;
	/**
	 * Start at 0, but load sets them to 50 when nothing is stored.
	 */
	public static int joystickSensitivityX = 0;
	public static int joystickSensitivityY = 0;
	public static boolean invertJoystickAxisX = false;
	public static boolean invertJoystickAxisY = false;
	public static boolean invertTouchToDragAxisX = false;
	public static boolean invertTouchToDragAxisY = false;

	private GameOptions() {

	}

	/**
	 * Empties the stored file at once; the static fields keep their values until load or reset
	 * runs.
	 */
	public static final void clearGameOptions(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	public static final void load(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		enableVibration = pref.getBoolean("allow.vibration", true);

		// A stored false for allow.music forces the volume to 0 whatever music.volume holds; save
		// never writes this flag, so after a save only music.volume decides.
		if (!pref.getBoolean("allow.music", true)) {
			musicVolume = 0;
		} else {
			musicVolume = pref.getInt("music.volume", 100);
		}

		if (!pref.getBoolean("allow.sound", true)) {
			soundVolume = 0;
		} else {
			soundVolume = pref.getInt("sound.volume", 100);
		}

		shownAskFor5StarRatingToast = pref.getBoolean("aux.ask-for-5-star-rating-notification", false);
		shownAskForRatingDialog = pref.getBoolean("aux.ask-for-rating-dialog", false);
		lastAskedToPurchaseAdFreeGameTime = pref.getLong("aux.last-asked-to-purchase", 0);
		// Falls back to true when absent, while the field starts as false.
		submitAnonymousUsageData = pref.getBoolean("privacy.anonymous-data", true);
		autoBackup = pref.getBoolean("auto.backup", true);
		forceLegacySoundMode = pref.getBoolean("system.force-legacy-sound-mode", false);
		leftHandMode = pref.getBoolean("accessibility.lefthandmode", false);

		preferJoystickInsteadofDragging = pref.getBoolean("controls.preferjoystick", false);
		joystickSensitivityX = pref.getInt("controls.x-axis-sensitivity", 50);
		joystickSensitivityY = pref.getInt("controls.y-axis-sensitivity", 50);

		// When the combined flag is true it inverts both axes and the per-axis keys are ignored;
		// save writes only the per-axis keys, so the combined flag is gone after the next save.
		if (pref.getBoolean("controls.invertjoystick", false)) {
			invertJoystickAxisX = true;
			invertJoystickAxisY = true;
		} else {
			invertJoystickAxisX = pref.getBoolean("controls.invertjoystick-x", false);
			invertJoystickAxisY = pref.getBoolean("controls.invertjoystick-y", false);
		}

		if (pref.getBoolean("controls.inverttouch", false)) {
			invertTouchToDragAxisX = true;
			invertTouchToDragAxisY = true;
		} else {
			invertTouchToDragAxisX = pref.getBoolean("controls.inverttouch-x", false);
			invertTouchToDragAxisY = pref.getBoolean("controls.inverttouch-y", false);
		}
	}

	public static final void save(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Clearing first leaves the file holding exactly the keys written below; keys such as
		// allow.music and allow.sound are dropped on commit.
		edit.clear();
		edit.putBoolean("aux.ask-for-5-star-rating-notification", shownAskFor5StarRatingToast);
		edit.putBoolean("aux.ask-for-rating-dialog", shownAskForRatingDialog);
		edit.putLong("aux.last-asked-to-purchase", lastAskedToPurchaseAdFreeGameTime);
		edit.putBoolean("allow.vibration", enableVibration);

		edit.putInt("sound.volume", soundVolume);
		edit.putInt("music.volume", musicVolume);

		edit.putBoolean("system.force-legacy-sound-mode", forceLegacySoundMode);
		edit.putBoolean("auto.backup", autoBackup);
		edit.putBoolean("accessibility.lefthandmode", leftHandMode);

		edit.putBoolean("controls.preferjoystick", preferJoystickInsteadofDragging);
		edit.putBoolean("controls.invertjoystick-x", invertJoystickAxisX);
		edit.putBoolean("controls.invertjoystick-y", invertJoystickAxisY);
		edit.putBoolean("controls.inverttouch-x", invertTouchToDragAxisX);
		edit.putBoolean("controls.inverttouch-y", invertTouchToDragAxisY);
		edit.putInt("controls.x-axis-sensitivity", joystickSensitivityX);
		edit.putInt("controls.y-axis-sensitivity", joystickSensitivityY);
		edit.putBoolean("privacy.anonymous-data", submitAnonymousUsageData);

		// commit writes synchronously, so the values are stored by the time save returns.
		edit.commit();
	}

	/**
	 * Joystick sensitivity and inversion, autoGraphicsQuality and the rating and purchase fields
	 * are left unchanged, and submitAnonymousUsageData becomes true here even though it starts
	 * false.
	 */
	public static final void reset() {
		soundVolume = 70;
		musicVolume = 60;
		sensitivityX = 60;
		sensitivityY = 40;
		invertXAxis = false;
		invertYAxis = false;
		preferJoystickInsteadofDragging = false;
		enableVibration = true;
		leftHandMode = false;
		showDebug = false;
		showWireframe = false;
		showFrameRate = false;
		autoBackup = true;
		submitAnonymousUsageData = true;
		graphicsQuality = GameOptions.GRAPHICS_QUALITY_AUTO;
		forceLegacySoundMode = false;

		invertTouchToDragAxisX = false;
		invertTouchToDragAxisY = false;

	}

	/**
	 * With graphicsQuality 0 (AUTO) and autoGraphicsQuality 2, the result is 2 (MEDIUM); any other
	 * setting, such as 3, is returned as is.
	 */
	public static final int getGraphicsQuality() {
		if (graphicsQuality != GameOptions.GRAPHICS_QUALITY_AUTO) {
			return graphicsQuality;
		} else {
			return autoGraphicsQuality;
		}
	}

	/**
	 * Scales the percentage by the ExternalServices volume over 15: soundVolume 70 with a volume
	 * of 6 gives 0.7 × 0.4 = 0.28, and a volume of 15 leaves 0.7.
	 */
	public static final float getOffsetSoundVolume()  {
		return (GameOptions.soundVolume / 100.0f) * (ExternalServices.getVolume() / 15.0f);
	}

	/**
	 * Same scaling as the sound helper, applied to musicVolume.
	 */
	public static final float getOffsetMusicVolume()  {
		return (GameOptions.musicVolume / 100.0f) * (ExternalServices.getVolume() / 15.0f);
	}

}
