// Stand-in for the JumpTap SDK's JtAdWidgetSettings (not served by any registry): accepts the IDs and keeps nothing.
package com.jumptap.adtag;

public class JtAdWidgetSettings
{
    public void setPublisherId(String publisherId) { }

    public void setApplicationId(String applicationId) { }

    public void setApplicationVersion(String applicationVersion) { }

    public void setSiteId(String siteId) { }

    public void setSpotId(String spotId) { }
}
