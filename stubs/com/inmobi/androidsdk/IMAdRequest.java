// Stand-in for the InMobi SDK's IMAdRequest (not served by any registry): accepts the test flag and keeps nothing.
package com.inmobi.androidsdk;

public class IMAdRequest
{
    public enum ErrorCode { }

    public IMAdRequest() { }

    public void setTestMode(boolean testMode) { }
}
