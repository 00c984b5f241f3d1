// Stand-in for the JumpTap SDK's JtAdInterstitial (not served by any registry): an interstitial that shows nothing.
package com.jumptap.adtag;

public class JtAdInterstitial
{
    public void dismiss() { }
}
