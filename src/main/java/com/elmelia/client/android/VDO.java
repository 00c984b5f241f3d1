/*
 * Static entry point for the ad SDK that holds process-wide state and forwards events to one app
 * listener. initialize must run first: it caches the WebView user agent, stores the API key and
 * process start data in the default SharedPreferences, and starts AdManager2 and PlaylistLoader
 * once per process. requestPreApp and requestInApp build VDOAdObject instances only after that,
 * while banner views check the stored key through isInitialized(Context). The protected event
 * methods let other SDK classes notify the listener, and closeAd acts on the currentBanner and
 * currentAd fields.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VDO {	
	
	
	/*AD types */
	public static final int AD_TYPE_PRE_APP_VIDEO = 44289;
	public static final int AD_TYPE_IN_APP_VIDEO = 44290;
	public static final int AD_TYPE_BANNER = 44291;
	
    
    /**Standard banner size.
     *  */
    public static final String STANDARD_BANNER = "320X48";
    
    /**Mini banner size.
     *  */
    public static final String MINI_VDO_BANNER = "320X75";
    
	/**Rectangle banner size.
     *  */
    public static final String RECTANGLE_BANNER = "300X250";
    
	static Handler handler;
	static Bitmap cachedBitmap = null;
	static Bitmap previewBitmap = null;

	static VDOAdObject currentAd = null;
	static VDOBannerView currentBanner = null;
	
	/**
	 * Set by the interstitial activity and used to finish it when an ad or an expanded banner is
	 * closed.
	 */
	static Activity currentActivity = null;
	
	/**
	 * Single listener; setListener replaces any earlier one, and null disables all callbacks.
	 */
	private static AdEventListener eventListener = null;
	
	public static final String SDK_VERSION = "2.0.1";
	public static final String SDK_VERSION_DATE = "05-08-2011";
	
	/**
	 * Empty until initialize copies the WebView user agent into it.
	 */
	static String userAgent = "";
	
	
	/**
	 * In-memory flag that starts false in each new process, unlike the stored key checked by
	 * isInitialized(Context).
	 */
	protected static boolean isInitialized = false;
	
	/**
	 * Whether the landing page is shown; 1 by default.
	 */
	public static int showLandingpage = 1;
	
	public static void beginSession(Context context, String vdoAPIKey){
	}
	
	public static void endSession(Context context,String vdoAPIKey){
	}

	static final AtomicBoolean sessionFlag = new AtomicBoolean(false);
	
	public static void initialize(String vdoAPIKey,Context context){
		// Repeated calls are ignored once the flag is set, so a different key passed later is not
		// stored.
		if(!isInitialized){
			// Cache the web view's user agent string.
			WebView testWebView = new WebView(context);
			testWebView.getSettings().getUserAgentString();
			userAgent = testWebView.getSettings().getUserAgentString();			
			
			Context applicationContext = context.getApplicationContext();
			/*
			 * Store the api key in the preferences.
			 */
			Elmelia.Logger.log("VDO", "Setting apikey into the preferences");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext.getApplicationContext());
			SharedPreferences.Editor prefEditor = prefs.edit();
			// The key persists across process restarts; getApiKey reads it back, and banner views
			// treat its presence as initialized.
			prefEditor.putString("vdo_api_key", vdoAPIKey);
			prefEditor.commit();
			
			// Records this process id and, for a new process, the start time read later by
			// getStartTimeSec.
			setProcessPid(context.getApplicationContext());			
			AdManager2.init(context);
			PlaylistLoader.getInstance(context.getApplicationContext(),vdoAPIKey);
			// Set last, so an exception from any step above leaves the flag false and the next
			// call repeats every step.
			isInitialized = true;
		}
	}
		
	public static void setListener(AdEventListener eventListner){
		eventListener = eventListner;
	}
	
	/*
	 * Requests a pre-app video ad.
	 * */
	public static VDOAdObject requestPreApp(Context context){	

		// Returns null instead of an ad object before initialize, so callers must check the
		// result.
		if( !isInitialized  ) {
			return null;
		}
		
		return new VDOAdObject(context, AD_TYPE_PRE_APP_VIDEO );
	}
	/*
	 * Requests an in-app video ad.
	 * */
	public static VDOAdObject requestInApp(Context context) {
		
		if( !isInitialized  ) {
			return null;
		}
		
		return new VDOAdObject(context, AD_TYPE_IN_APP_VIDEO );
	}

	public static final int VDO_API_SUCCESS = 0;
	public static final int VDO_API_LOADING = 1;
	public static final int VDO_API_INCORRECT_TIMEOUT = 2;
	
	public static void closeAd() {
		
		// Nothing is closed unless AdManager2 reports temporary linear ads; in that case an
		// existing banner takes priority over a full-screen ad.
		if( AdManager2.hasTempLinearAds(true) ){
			
			if( VDO.currentBanner != null ){
				// close only if expand view is opened
				if( VDO.currentBanner.isBannerExpanded() ){
					VDO.currentBanner.closeCurrentBanner();
				}
			}
			else {
				// close only if an ad is playing
				if( VDO.currentAd != null && VDO.currentAd.isAdPlaying() ) {
					VDO.currentAd.closeCurrentAd();
				}
			}
		}
	}
	
	public interface AdEventListener{
		public void displayedBanner(VDOBannerView bannerObject);
		public void noBanner(VDOBannerView bannerObject);
		public void playedPreApp(VDOAdObject adObject);
		public void noPreApp(VDOAdObject adObject);
		public void playedInApp(VDOAdObject adObject);
		public void noInApp(VDOAdObject adObject);
		public void bannerTapStarted(VDOBannerView bannerObject);
		public void bannerTapEnded(VDOBannerView bannerObject);
		public void interstitialWillShow(VDOAdObject adObject);
		public void interstitialDidDismiss(VDOAdObject adObject);
	}
	
	/**
	 * Each dispatcher below skips the call when no listener is set.
	 */
	protected static void displayedBanner(VDOBannerView bannerObject) {
		if( eventListener != null ){
			eventListener.displayedBanner(bannerObject);
		}
	}
	
	protected static void noBanner(VDOBannerView bannerObject) {
		if( eventListener != null ){
			eventListener.noBanner(bannerObject);
		}
	}

	protected static void playedInApp(VDOAdObject adObject) {
		if( eventListener != null ){
			eventListener.playedInApp(adObject);
		}
	}

	protected static void playedPreApp(VDOAdObject adObject) {
		if( eventListener != null ){
			eventListener.playedPreApp(adObject);
		}
	}


	protected static void noInApp(VDOAdObject adObject) {
		if( eventListener != null ){
			eventListener.noInApp(adObject);
		}
	}

	protected static void noPreApp(VDOAdObject adObject) {
		if( eventListener != null ){
			eventListener.noPreApp(adObject);
		}
	}
	
	protected static void bannerTapStarted(VDOBannerView bannerObject) {
		if( eventListener != null ){
			eventListener.bannerTapStarted(bannerObject);
		}
	}

	protected static void bannerTapEnded(VDOBannerView bannerObject) {
		if( eventListener != null ){
			eventListener.bannerTapEnded(bannerObject);
		}
	}
	
	protected static void interstitialWillShow(VDOAdObject adObject){
		if( eventListener != null ){
			eventListener.interstitialWillShow(adObject);
		}
	}
	
	protected static void interstitialDidDismiss(VDOAdObject adObject ){
		if ( eventListener != null ){
			eventListener.interstitialDidDismiss(adObject);
		}
	}
	
	public static int setTimeout = 0;
	public static int setskiptime = 8;

	static boolean pendingInit = false;
	
	protected static boolean isInitialized(Context context) {
		// True once any process has stored a key, even if initialize has not run in this process.
		return VDO.getApiKey(context) != null;
	}
	
	protected static String getApiKey(Context context){
		String apiKey = null;
		Context applicationContext = context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		apiKey = prefs.getString("vdo_api_key", null);
		// Logs only whether a key exists, not its value.
		Elmelia.Logger.log("VDO", "getting the api key, present = " + (apiKey != null));
		
		return apiKey;
	}
	
	protected static void setProcessPid( Context context ) {
		Elmelia.Logger.log("VDO","Setting process pid into prefernces");
		Context applicationContext = context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		int processPID = prefs.getInt("vdo_pid", -1);
		
		try {
			// A stored pid of -1 means there is no record and a different pid means a new process,
			// so the start time is reset; repeated calls in the same process keep the first start
			// time.
			if (processPID == -1 || processPID != android.os.Process.myPid()){
				SharedPreferences.Editor prefEditor = prefs.edit();
				prefEditor.putInt("vdo_pid", android.os.Process.myPid());
				// Starting time in milli seconds.
				prefEditor.putLong("vdo_st", System.currentTimeMillis());
				prefEditor.commit();
			}
		} catch (Exception e) {
		}
	}
	
	protected static long getStartTimeSec(Context context) {
	    Context applicationContext = context.getApplicationContext();
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);

	    // Integer division drops the milliseconds: a stored 1500 gives 1, and a missing value (-1)
	    // gives 0.
	    return prefs.getLong("vdo_st", -1) / 1000;
	}
	
}
