// Stand-in for the Mobclix SDK's Mobclix (not served by any registry): session calls that do nothing.
package com.mobclix.android.sdk;

import android.app.Activity;

public final class Mobclix
{
    public static void onCreateWithApplicationId(Activity activity, String applicationId) { }

    public static void onStop(Activity activity) { }
}
