// Stand-in for the old Google Analytics SDK's GoogleAnalyticsTracker (not served by any registry): records and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance()
    {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) { }

    public void stopSession() { }

    public void dispatch() { }

    public void trackPageView(String pageUrl) { }

    public void setCustomVar(int index, String name, String value) { }

    public void trackEvent(String category, String action, String label, int value) { }
}
