// Stand-in for the Millennial Media SDK's MMAdView (not served by any registry): a plain view that loads no ads.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout
{
    public interface MMAdListener
    {
        void MMAdClickedToOverlay(MMAdView view);
        void MMAdClickedToNewBrowser(MMAdView view);
        void MMAdCachingCompleted(MMAdView view, boolean success);
        void MMAdFailed(MMAdView view);
        void MMAdOverlayLaunched(MMAdView view);
        void MMAdRequestIsCaching(MMAdView view);
        void MMAdReturned(MMAdView view);
    }

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval)
    {
        super(activity);
    }

    public void setListener(MMAdListener listener) { }

    public void callForAd() { }

    public void halt() { }
}
