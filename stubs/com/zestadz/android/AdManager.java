// Stand-in for the ZestADZ SDK's AdManager (not served by any registry): accepts the client ID and keeps nothing.
package com.zestadz.android;

public final class AdManager
{
    public static void setadclientId(String clientId) { }
}
