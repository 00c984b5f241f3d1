// Stand-in for the JumpTap SDK's JtAdViewListener (not served by any registry): the ad event callbacks.
package com.jumptap.adtag;

public interface JtAdViewListener
{
    void onAdError(JtAdView adView, int id, int errorCode);
    void onBeginAdInteraction(JtAdView adView, int id);
    void onEndAdInteraction(JtAdView adView, int id);
    void onFocusChange(JtAdView adView, int id, boolean hasFocus);
    void onHide(JtAdView adView, int id);
    void onInterstitialDismissed(JtAdView adView, int id);
    void onNewAd(JtAdView adView, int id, String content);
    void onNoAdFound(JtAdView adView, int id);
}
