/*
 * Integer ids for ad size names, each the String hash of its name.
 */
package ap.advertisements;

public final class AdSizes {

    private AdSizes() { }
    
	public static final int ADSIZE_BANNER = "banner".hashCode();
	public static final int ADSIZE_BANNER_LARGE = "banner_large".hashCode();
	public static final int ADSIZE_RECT = "rect".hashCode();
	public static final int ADSIZE_INTERSTITAL = "interstital".hashCode();
}
