// Stand-in for the ZestADZ SDK's ZestADZAdView (not served by any registry): a plain view that loads no ads.
package com.zestadz.android;

import android.content.Context;
import android.widget.FrameLayout;

public class ZestADZAdView extends FrameLayout
{
    public interface ZestADZListener
    {
        void AdReturned(ZestADZAdView view);
        void AdFailed(ZestADZAdView view);
    }

    public ZestADZListener listener;

    public ZestADZAdView(Context context)
    {
        super(context);
    }

    public void displayAd() { }
}
