// Stand-in for the Mobclix SDK's MobclixIABRectangleMAdView (not served by any registry): a rectangle view that loads no ads.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixIABRectangleMAdView extends MobclixAdView
{
    public MobclixIABRectangleMAdView(Activity activity)
    {
        super(activity);
    }
}
