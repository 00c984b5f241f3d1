// Stand-in for the Mobclix SDK's MobclixAdView (not served by any registry): a plain view that loads no ads.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.widget.RelativeLayout;

public abstract class MobclixAdView extends RelativeLayout
{
    protected MobclixAdView(Activity activity)
    {
        super(activity);
    }

    public void setTestMode(boolean testMode) { }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) { }

    public void getAd() { }

    public void cancelAd() { }
}
