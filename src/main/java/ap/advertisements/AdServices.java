/*
 * Maps ad network names to integer ids, each the String hash of its name, and turns an id into the
 * matching AdRequest subclass. isValidServiceId and getValidAdRequest check the same eight ids, so
 * an id accepted by one yields a non-null request from the other.
 */
package ap.advertisements;

import ap.advertisements.services.AdMobAdRequest;
import ap.advertisements.services.InMobiAdRequest;
import ap.advertisements.services.JumpTapAdRequest;
import ap.advertisements.services.LeadboltAdRequest;
import ap.advertisements.services.MillennialAdRequest;
import ap.advertisements.services.MobclixAdRequest;
import ap.advertisements.services.ElmeliaAdRequest;
import ap.advertisements.services.ZestAdzAdRequest;

/**
 * Contains information of the list of support advertisement network currently implemented.
 * 
 */
public class AdServices {
	
	private AdServices() { }
	
	/**
	 * Ids are String.hashCode values, so the same name always gives the same id, and each is
	 * compared directly against AdService.adServiceId.
	 */
	public static final int ADSERVICE_ADMOB = "admob".hashCode();
	public static final int ADSERVICE_MILLENNIALMEDIA = "millennial".hashCode();
	public static final int ADSERVICE_JUMPTAP = "jumptap".hashCode();
	public static final int ADSERVICE_MOBCLIX = "mobclix".hashCode();	
	public static final int ADSERVICE_ELMELIA = "elmelia".hashCode();
	public static final int ADSERVICE_LEADBOLT = "leadbolt".hashCode();
	public static final int ADSERVICE_ZESTADZ = "zestadz".hashCode();
	public static final int ADSERVICE_INMOBI = "inmobi".hashCode();

	/**
	 * Returns false for any id other than the eight constants above.
	 */
	public static final boolean isValidServiceId(int serviceId) {
	    boolean ret = false;
        if (serviceId == ADSERVICE_ADMOB) {
            ret = true;
        } else if (serviceId == ADSERVICE_MOBCLIX) {
            ret = true;
        } else if (serviceId == ADSERVICE_MILLENNIALMEDIA) {
            ret = true;
        } else if (serviceId == ADSERVICE_LEADBOLT) {
            ret = true;
        } else if (serviceId == ADSERVICE_INMOBI) {
            ret = true;
        } else if (serviceId == ADSERVICE_JUMPTAP) {
            ret = true;
        } else if (serviceId == ADSERVICE_ELMELIA) {
            ret = true;
        } else if (serviceId == ADSERVICE_ZESTADZ) {
            ret = true;
        }
	    
	    return ret;
	}
	
	/**
	 * Each call builds a new request bound to adViewManager; an unknown id returns null, which
	 * AdViewManager treats as a reason to skip to the next service.
	 */
	public static final AdRequest getValidAdRequest(AdViewManager adViewManager, int adServiceId) {
        AdRequest ret = null;

        if (adServiceId == ADSERVICE_ADMOB) {
            ret = new AdMobAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_MOBCLIX) {
            ret = new MobclixAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_MILLENNIALMEDIA) {
            ret = new MillennialAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_LEADBOLT) {
            ret = new LeadboltAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_INMOBI) {
            ret = new InMobiAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_JUMPTAP) {
            ret = new JumpTapAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_ELMELIA) {
            ret = new ElmeliaAdRequest(adViewManager);
        } else if (adServiceId == ADSERVICE_ZESTADZ) {
            ret = new ZestAdzAdRequest(adViewManager);
        }

        return ret;
    }
}
