// Stand-in for the AdMob SDK's AdView (not served by any registry): a plain view that loads no ads.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
    public AdView(Activity activity, AdSize adSize, String adUnitId)
    {
        super(activity);
    }

    public void setAdListener(AdListener listener) { }

    public void loadAd(AdRequest request) { }

    public void destroy() { }
}
