// Stand-in for the InMobi SDK's IMAdListener (not served by any registry): the ad event callbacks.
package com.inmobi.androidsdk;

public interface IMAdListener
{
    void onShowAdScreen(IMAdView adView);
    void onDismissAdScreen(IMAdView adView);
    void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);
    void onAdRequestCompleted(IMAdView adView);
}
