// Stand-in for the ZestADZ SDK's ZestadzAd (not served by any registry): there is no ad pull to stop.
package com.zestadz.android;

public final class ZestadzAd
{
    public static void stopAdpull() { }
}
