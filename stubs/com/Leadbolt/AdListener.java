// Stand-in for the Leadbolt SDK's AdListener (not served by any registry): the ad event callbacks.
package com.Leadbolt;

public interface AdListener
{
    void onAdLoaded();
    void onAdFailed();
    void onAdProgress();
    void onAdCompleted();
    void onAdClosed();
    void onAdClicked();
}
