package ap.games.agentengine.app;

/**
 * Keys are the String.hashCode of fixed names, so each setting name must stay unchanged and two
 * names must not share a hash, or lookups would mix settings.
 */
public final class AppSettingKeys {

	private AppSettingKeys() {}

	// ----- Application Settings -----
	/**
	 * the global Google Analytics id
	 */
	public static final int APPLICATION_SETTING_GOOGLE_ANALYTICS_ID = "google-analytics-id".hashCode();

	/**
	 * the minimum frequency of full screen ads
	 */
	public static final int APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MIN = "fullscreen-ad-frequency-min".hashCode();
	/**
	 * the maximum frequency of full screen ads
	 */
	public static final int APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MAX = "fullscreen-ad-frequency-max".hashCode();

	/**
	 * toggles gameplay data tracking
	 */
	public static final int APPLICATION_SETTING_TRACKGAMEPLAYDATA = "track-gameplay-data".hashCode();

	/**
	 * disables Analytics tracking altogether
	 */
	public static final int APPLICATION_SETTING_DISABLEALLTRACKING = "disable-all-tracking".hashCode();

	/**
	 * the latest package code
	 */
	public static final int APPLICATION_SETTING_LATESTPACKAGECODE = "latest-package-code".hashCode();

	/**
	 * the upgrade message
	 */
	public static final int APPLICATION_SETTING_UPGRADEMESSAGE_EN = "upgrade-message-en".hashCode();

	/**
	 * a general message that can be displayed
	 */
	public static final int APPLICATION_SETTING_MESSAGE_EN = "display-message-en".hashCode();

	/**
	 * a general message action for APPLICATION_SETTING_MESSAGE_EN
	 */
	public static final int APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC = "display-message-action-exec".hashCode();

	/**
	 * the action button text for APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC
	 */
	public static final int APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_TEXT = "display-message-action-text-en".hashCode();

}
