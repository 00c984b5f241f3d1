/*
 * Callback that lets a caller store one parsed name-value setting itself.
 */
package ap.configuration;

public interface AppSettingParserInterceptor {
    public void parseSetting(AppSettings settingsObject, String name, String value);
}
