// Stand-in for the AdMob SDK's AdRequest (not served by any registry): accepts targeting settings and keeps nothing.
package com.google.ads;

public class AdRequest
{
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum Gender { FEMALE, MALE }

    /**
     * Empty here, unlike AdMob's, which lists error codes.
     */
    public enum ErrorCode { }

    public AdRequest() { }

    public void setGender(Gender gender) { }

    public void addTestDevice(String deviceId) { }
}
