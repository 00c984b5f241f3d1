// Stand-in for the InMobi SDK's IMAdView (not served by any registry): a plain view that loads no ads.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

public class IMAdView extends RelativeLayout
{
    public IMAdView(Activity activity, int adSize, String appId)
    {
        super(activity);
    }

    public void setIMAdListener(IMAdListener listener) { }

    public void setIMAdRequest(IMAdRequest request) { }

    public void loadNewAd(IMAdRequest request) { }
}
