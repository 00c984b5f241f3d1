// Stand-in for the Mobclix SDK's MobclixAdViewListener (not served by any registry): the ad event callbacks.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener
{
    void onCustomAdTouchThrough(MobclixAdView adView, String touchData);
    void onAdClick(MobclixAdView adView);
    void onFailedLoad(MobclixAdView adView, int errorCode);
    boolean onOpenAllocationLoad(MobclixAdView adView, int allocationCode);
    void onSuccessfulLoad(MobclixAdView adView);
    String keywords();
    String query();
}
