// Stand-in for the AdMob SDK's AdSize (not served by any registry): the three banner sizes as plain constants.
package com.google.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize();
    public static final AdSize IAB_BANNER = new AdSize();
    public static final AdSize IAB_MRECT = new AdSize();

    private AdSize() { }
}
