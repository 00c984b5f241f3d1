// Stand-in for the Mobclix SDK's MobclixMMABannerXLAdView (not served by any registry): a banner view that loads no ads.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixMMABannerXLAdView extends MobclixAdView
{
    public MobclixMMABannerXLAdView(Activity activity)
    {
        super(activity);
    }
}
