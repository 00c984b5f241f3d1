// Stand-in for the JumpTap SDK's JtAdWidgetSettingsFactory (not served by any registry): hands out empty settings.
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory
{
    public static JtAdWidgetSettings createWidgetSettings()
    {
        return new JtAdWidgetSettings();
    }
}
