package com.elmelia.client.android;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * VDOAdObject -  
 * Main class used for requesting and playing any type of Advertisement(PreApp, InApp, Banners).
 * */

public class VDOAdObject {

	private AdController2 loader;
	private Context context;
	private boolean playing; 
	private int adType;
	
	/**
	 * Contructer for supporting fullscreen type Ads
	 * @param context - application context
	 * @param adType	 - Ad type e.g. Pre App/In App  
	 */
	VDOAdObject(Context context, int adType) {
		this.context = context;
		loader = new AdController2(this.context);
		this.adType = adType;
	}

	/**
	 * Contructer for supporting banner type Ads
	 * @param context
	 * @param bannerSize
	 * @param locbot
	 * @param vdoBannerObject
	 */
	VDOAdObject(Context context, String bannerSize, int locbot, VDOBannerView vdoBannerObject) {
		// Banner constructor: it starts loading straight away with a fixed duration of 3.0.
		this.context = context;
		loader = new AdController2(this.context);
		this.adType = VDO.AD_TYPE_BANNER;

		Elmelia.Logger.log(this, "VDOAdObject banner");
		Elmelia.Logger.log(this, "VDOAdObject banner");

		loader.duration = 3.0;
		loader.loadBanner(this, loader.duration, bannerSize, locbot, vdoBannerObject);
	}

	
	
	/**
	 * The loadAd/loadAndDisplayAd should be used for loading interstitials.
	 * @param duration: Timeout for the ad.
	 */
	public int loadAd(double duration){
		
		int retValue = VDO.VDO_API_SUCCESS;
		
		// A duration below the SDK's ad timeout is rejected with VDO_API_INCORRECT_TIMEOUT and
		// nothing is loaded.
		if (duration < AdManager2.getAdTimeout()){
			retValue = VDO.VDO_API_INCORRECT_TIMEOUT;
		}
		else {
			// When tryShowAd refuses, the result is still VDO_API_SUCCESS; the return value
			// reports only the timeout check.
			if ( loader.tryShowAd(this)){

				// Load only, so waitingForAd is false; displayAd() sets it to true later.
				loader.waitingForAd = false;

				loader.duration = duration;
				loader.onInterstitialReady(this, duration, null);
			}
		}
		
		
		return retValue;
	}

	/**
	 * The loadAndDisplayAd will load the ad and display it.
	 * @param duration
	 * @param bitmap
	 */
	public int loadAndDisplayAd( Bitmap bitmap, double duration){
		
		int retValue = VDO.VDO_API_SUCCESS;
		
		if (duration < AdManager2.getAdTimeout()){
			retValue = VDO.VDO_API_INCORRECT_TIMEOUT;
		}
		else {
			if ( loader.tryShowAd(this) ){

				// With a bitmap given and temporary linear ads pending, the ad is reported as
				// closed at once instead of being loaded.
				if ( bitmap != null && AdManager2.hasTempLinearAds(true) ){
					AdManager2.notifyAdClosed(this, -1, false, false);
				}
				else {
					loader.waitingForAd = true;
					loader.duration = duration;
					loader.onInterstitialReady(this, duration, bitmap);
				}
			}
		}
		
		return retValue;
	}

	/**
	 * This should be used after instantiating vdoObject.loadAd and upon its success
	 */
	public void displayAd()
	{
		// If the ad is not ready, it is reported as closed so the caller still receives a
		// completion event.
		if ( loader.tryShowAd(this) ){
			
			if ( isAdReady() ) {
				loader.waitingForAd = true;
				loader.sendAdMessage(true);
			}
			else{
				AdManager2.notifyAdClosed(this, -1, false, false);
			}
		}
	}
	
	public int returnAdtypeForObject(){
		return adType;
	}
	
	public boolean isAdReady(){
		return loader.adShown;
	}

	public void setAdTypeForObject(int adType){
		this.adType = adType;
	}
	/**
	 * Returns status is there is an ad being played currently.
	 * @return
	 */
	public boolean isAdPlaying()
	{
		return playing;
	}
	
	public void setPlayingstate(boolean state)
	{
		playing = state;
	}
	
	/**
	 * Assumes the current activity is a VDOWebActivity; any other type throws ClassCastException.
	 */
	public void closeCurrentAd()
	{
		((VDOWebActivity)VDO.currentActivity).setExitStatus(true);
			
		// Finishing the activity ends the ad.
		VDO.currentActivity.finish();
	}

}
