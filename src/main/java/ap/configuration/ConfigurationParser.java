/*
 * Walks an XML configuration stream, loading its application settings into the shared
 * Settings.applicationSettings and handing ad-order sections to AdQueryOrderParser. A setting
 * element is kept only when every filter attribute it carries matches the running app and device,
 * and an absent attribute matches anything. The kept name and value go to the interceptor when one
 * is given; otherwise they are stored as a string keyed by the name's hash code.
 */
package ap.configuration;

import android.os.Build;

import ap.Application;
import ap.Market;
import ap.Settings;
import ap.advertisements.AdQueryOrderParser;
import ap.common.Convert;
import ap.common.Util;
import ap.io.GenericXmlResourceParser;

public final class ConfigurationParser {
    public static final String ELEMENT_CONFIGSETTINGS = "config-settings", ELEMENT_APPLICATION = "application", ELEMENT_SETTING = "setting";
    public static final String ATTRIBUTE_MARKET_SOURCE = "market-source", ATTRIBUTE_DEBUGONLY = "debug-only", ATTRIBUTE_PACKAGENAME = "package-name", ATTRIBUTE_PACKAGECODE = "package-code", ATTRIBUTE_ANDROIDMANUFACTURER="android-manufacturer", ATTRIBUTE_ANDROIDDEVICE="android-device", ATTRIBUTE_ANDROIDVERSION = "android-version", ATTRIBUTE_NAME = "name", ATTRIBUTE_VALUE = "value";
    
    public static final void parseConfiguration(GenericXmlResourceParser parser, AppSettingParserInterceptor interceptor) throws Exception {
        int eventType = parser.getEventType();
        String nodeName = parser.getNodeName();

        // The parser must already sit on the config-settings start tag, or nothing is read; the
        // loop then runs to the matching end tag, dispatching by element name and passing over any
        // other elements.
        if(eventType == GenericXmlResourceParser.START_TAG && ELEMENT_CONFIGSETTINGS.equals(nodeName)) {
            while(true) {
                eventType = parser.next();
                nodeName = parser.getNodeName();

                if(eventType == GenericXmlResourceParser.END_TAG && ELEMENT_CONFIGSETTINGS.equals(nodeName)) {
                    break;
                }
                else if(eventType == GenericXmlResourceParser.START_TAG) {
                    if(ELEMENT_APPLICATION.equals(nodeName)) {
                        parseApplicationSettings(parser, interceptor);
                    }
                    else if(AdQueryOrderParser.ELEMENT_ADORDER.equals(nodeName)) {
                        AdQueryOrderParser.parseAdOrder(parser);
                    }
                }
            }
        }
    }
    
    private static final void parseApplicationSettings(GenericXmlResourceParser parser, AppSettingParserInterceptor interceptor) throws Exception {
        int eventType = parser.getEventType();
        String nodeName = parser.getNodeName();
        
        // Settings are written into the shared application-wide object rather than a new one.
        final AppSettings settings = Settings.applicationSettings;
        
        while(true) {
            eventType = parser.next();
            nodeName = parser.getNodeName();
            
            // Stops at the closing application tag; other tags inside it are passed over.
            if(eventType == GenericXmlResourceParser.END_TAG && ELEMENT_APPLICATION.equals(nodeName)) {
                break;
            }
            else if(eventType == GenericXmlResourceParser.START_TAG && ELEMENT_SETTING.equals(nodeName)) {
                final String marketAttr = parser.getAttribute(ATTRIBUTE_MARKET_SOURCE);
                final String packageNameAttr = parser.getAttribute(ATTRIBUTE_PACKAGENAME);
                final String debugAttr = parser.getAttribute(ATTRIBUTE_DEBUGONLY);
                final String packageCode = parser.getAttribute(ATTRIBUTE_PACKAGECODE);
                final String androidManufacturer = parser.getAttribute(ATTRIBUTE_ANDROIDMANUFACTURER);
                final String androidDevice = parser.getAttribute(ATTRIBUTE_ANDROIDDEVICE);
                final String androidVersion = parser.getAttribute(ATTRIBUTE_ANDROIDVERSION);
                
                // The checks are joined with AND and short-circuit, so a setting with
                // market-source and package-name attributes loads only when both match, and one
                // with no filter attributes always loads.
                if(
                    checkMarketSource(marketAttr)
                    && checkForDebugOnly(debugAttr)
                    && checkPackageName(packageNameAttr)
                    && checkPackageCode(packageCode)
                    && checkAndroidDevice(androidManufacturer, androidDevice, androidVersion)
                   )
                {//All of our matches have been satisfied, so we will load this setting.
                
                        //Get the name and value tags for this particular setting.
                        final String name = parser.getAttribute(ATTRIBUTE_NAME);
                        final String value = parser.getAttribute(ATTRIBUTE_VALUE);
                        
                        //Finally, parse and store all data in the AppSettings object.
                        parseApplicationSettingKeyValuePair(settings, interceptor, name, value);
                        
                }
                
            }
        }
    }
    
    private static final boolean checkForDebugOnly(String debugOnlyAttr) {
        // A debug-only attribute passes only in debug mode and only when it reads true, so
        // debug-only="false" excludes the setting in every mode and any other text acts like
        // false.
        return debugOnlyAttr == null || Application.isDebugMode && Convert.toBoolean(debugOnlyAttr);
    }
    
    private static final boolean checkPackageName(String packageNameAttr) {
        return packageNameAttr == null || Util.StringUtil.compareStrings(packageNameAttr, Application.strPackageName);
    }
    
    private static final boolean checkPackageCode(String packageCode) {
        // A non-numeric code converts to 0, so it matches only when the app's package code is 0.
        return packageCode == null || Application.intPackageCode == Convert.toInteger(packageCode);
    }
    
    private static final boolean checkMarketSource(String marketAttr) {
        return marketAttr == null || Util.StringUtil.compareStrings(marketAttr, Market.getMarketSource());
    }
    
    private static final boolean checkAndroidDevice(String androidManufacturer, String androidDevice, String androidVersion) {
        final String buildManufacturer = Build.MANUFACTURER;
        final String buildDevice = Build.DEVICE;
        final String buildOsVersion = Build.VERSION.RELEASE;
        
        // Manufacturer, device and OS release are each checked on their own against the Build
        // values, so a setting with only android-version is filtered on the OS release alone.
        return (androidManufacturer == null || Util.StringUtil.compareStrings(buildManufacturer, androidManufacturer))
            && (androidDevice == null || Util.StringUtil.compareStrings(buildDevice, androidDevice))
            && (androidVersion == null || Util.StringUtil.compareStrings(buildOsVersion, androidVersion))
            ;
    }
    
    private static final void parseApplicationSettingKeyValuePair(AppSettings settings, AppSettingParserInterceptor interceptor, String name, String value) {
        // Settings with a null or empty name are skipped entirely, with or without an interceptor.
        if(Util.StringUtil.isStringNullOrEmpty(name) == false) {
            if(interceptor != null) {
                // The interceptor replaces the default storage: it picks the key and type, and
                // nothing is stored here on its behalf.
                interceptor.parseSetting(settings, name, value);
            }
            else {
                // The key is the name's String hash, so Convert.toHashcode with the same name
                // finds this entry, and a later setting with that name replaces it through
                // putSetting.
                final AppSettings.ConfigSetting setting = new AppSettings.ConfigSetting(name.hashCode());
                //Without an interceptor, the value is stored as a string.
                setting.setStringValue(value);
                settings.putSetting(setting);
            }
        }
    }
    
    private ConfigurationParser() { }
}
