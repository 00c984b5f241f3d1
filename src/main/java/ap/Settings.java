/*
 * Shared static holder for the current ad order, null until parsed, and app settings.
 */
package ap;

import ap.advertisements.AdQueryOrder;
import ap.configuration.AppSettings;

public final class Settings {

	public static AdQueryOrder adQueryOrder = null;
	public static AppSettings applicationSettings = new AppSettings();
}
