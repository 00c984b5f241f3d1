/*
 * Drives one ad request from the start of the fetch to display. onInterstitialReady or loadBanner
 * records the ad object and mode, then starts an AdFetcher whose threads call onAdFetched and,
 * after parsing, onXmlParsed. onXmlParsed posts code 8 or 9 to the AdMessageHandler, which stores
 * the parsed bundle and calls back into sendAdMessage. sendAdMessage then picks the final message
 * code from interstitialMode, the ad type and the parse result. adObject, interstitialMode,
 * bannerView and pendingBundle are shared by these steps, so each new request replaces the state
 * of the one before.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdController2 implements AdFetcher.AdFetchListener, AdXmlParser.AdXmlListener {
	private String apiKey;
	/**
	 * Set by onInterstitialReady only when a thumbnail is given, and cleared by loadBanner.
	 * sendAdMessage uses it to send results to VDO.handler instead of this controller's handler.
	 */
	private boolean interstitialMode;
    boolean adShown;
    boolean waitingForAd;
    double duration;
    VDOAdObject adObject;
    VDOBannerView bannerView;
    /**
     * Copy of the parsed ad fields, filled by the handler for code 8 before it calls
     * sendAdMessage, which reads it.
     */
    Bundle pendingBundle;

 	/**
 	 * Built with the default Handler constructor, so messages run on the looper of the thread that
 	 * creates the controller. onXmlParsed, by contrast, is called from the fetch timeout thread.
 	 */
 	public Handler handler = new AdMessageHandler(this);
    Context context;

    AdController2(Context context) {
   	    this.context = context;
        apiKey = new String(VDO.getApiKey( context ));
    }

    public final void onInterstitialReady(VDOAdObject vdoAdObject, double durationSeconds, Bitmap thumbnail) {
        adShown = false;
        adObject = vdoAdObject;
        // With a thumbnail, code 2 is queued ahead of pending messages, so the handler opens the
        // activity with a splash screen while the ad is still being fetched. Without one,
        // interstitialMode keeps its previous value.
        if (thumbnail != null) {
            interstitialMode = true;
            VDO.cachedBitmap = thumbnail;

            VDO.interstitialWillShow(vdoAdObject);

            Message message = new Message();
		    message.what = 2;
		    handler.sendMessageAtFrontOfQueue(message);
        }
        // Interstitials pass locbot -1 and no banner size; AdFetcher appends those parameters only
        // for banner ads.
        startLoadingAds(vdoAdObject, durationSeconds, -1, null);
    }

    private void startLoadingAds(VDOAdObject vdoAdObject, double durationSeconds, int locbot, String bannerSize) {
    	Elmelia.Logger.debug(this, "startLoadingAds");
    	Elmelia.Logger.debug(this, "startLoadingAds");
        new AdFetcher(vdoAdObject,
            durationSeconds, apiKey, locbot, bannerSize, this, this).fetch();
    }

     public final void loadBanner(VDOAdObject vdoAdObject, double durationSeconds, String bannerSize, int locbot, VDOBannerView bannerView) {
    	 vdoAdObject.setAdTypeForObject(VDO.AD_TYPE_BANNER);
    	 adShown = false;
    	 if (bannerView == null) {
    		 Elmelia.Logger.debug(this, "listener==null");
    		 Elmelia.Logger.debug(this, "listener==null");
    	 }
    	 else {
    		 Elmelia.Logger.debug(this, "listener<>null");
    		 Elmelia.Logger.debug(this, "listener<>null");
    	 }
        // Kept for the handler's code 3 and for the offline notice in tryShowAd.
        this.bannerView = bannerView;
        this.adObject = vdoAdObject;
        interstitialMode = false;
    	Elmelia.Logger.debug(this, "startLoadingBanner");
    	Elmelia.Logger.debug(this, "startLoadingBanner");
    	startLoadingAds(vdoAdObject, durationSeconds, locbot, bannerSize);
    }

    @Override
    public final void onAdFetched(boolean succeeded, String adType) {
        if (succeeded) {
            String at = new String(adType);
        }
        else {
            // A failed fetch is turned into a failed parse (code 9) only while waitingForAd is
            // set; otherwise nothing is reported from here.
            if (waitingForAd)
            	onXmlParsed(false, null);
        }
    }

    @Override
    public final void onXmlParsed(boolean succeeded, AdUrls response) {
        if (succeeded) { 
            try {
                Bundle bundle = new Bundle();
                // AdMessageHandler reads these same keys.
                bundle.putString("AdData", response.adMarkup);
                bundle.putString("vdoTransparentView", response.transparentView);
                bundle.putString("vdoTitle", response.title);
                bundle.putString("skBtnLoc", response.skipButtonLocation);
                bundle.putString("skBarLoc", response.skipBarLocation);
                bundle.putString("animationID", response.animationId);
                bundle.putString("vdoAlpha", response.alpha);
                bundle.putString("skipas", response.skipAfterSeconds);
                bundle.putString("FormatType", "interstitial");
                bundle.putBoolean("status", succeeded);

                Message message = new Message();
        	    message.setData(bundle);
        	    message.what = 8;
                handler.sendMessageAtFrontOfQueue(message);
            }
            catch (Exception e) { Elmelia.Logger.debug(this, "Exception in adParseStatus"+ Elmelia.describeException(e)+ e ); }
        }
        else {
            // Failure carries no data; the handler answers code 9 with sendAdMessage(false).
            Message message = new Message();
            message.setData(null);
            message.what = 9;
            handler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * Routes the parse result either to the display of the ad or to the
     * failure handling.
     */
    public final void sendAdMessage(boolean included) {
        // Results are acted on only while waitingForAd is set or the ad is a banner; otherwise the
        // call does nothing.
        if (waitingForAd || (adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)) {
	        Message message = new Message();
		    if (! included) {
	        	// A failed interstitial sends code 6 to VDO.handler once and then clears it. A
	        	// later result finds it null and only sets VDO.pendingInit.
	        	if (interstitialMode) {
	                message.what = 6;
	                if (VDO.handler != null) {
	        	        VDO.handler.sendMessageAtFrontOfQueue(message);
	        	        VDO.handler = null;
	        	    }
			    	else {
			    		VDO.pendingInit = true;
			    	}
		    	}
	        	else {
        	        message.what = 7;
        	        handler.sendMessageAtFrontOfQueue(message);
	        	}

	            adShown = false;
		    }
			else if ((adObject.returnAdtypeForObject() != VDO.AD_TYPE_BANNER) && !interstitialMode && AdManager2.hasTempLinearAds(false)) {
		        AdManager2.notifyAdClosed(adObject,-1,false,false);
		    }
			else {
        	    // pendingBundle is attached both as obj and as data, so a receiver can read
        	    // either.
        	    Bundle bundle = pendingBundle;
        	    message.obj = bundle;
        	    message.setData(bundle);
		        if (interstitialMode) {
		        	if (VDO.handler != null) {
			    	    message.what = 5;
			    	    VDO.handler.sendMessageAtFrontOfQueue(message);
		
			        	VDO.handler = null;
		        	}
			    	else {
			    		VDO.pendingInit = true;
			    	}
		        }
		        else {
				    // Outside interstitial mode, a banner goes to the banner view as code 3, and
				    // any other type opens the ad activity as code 1.
				    if (adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER) {
					    message.what = 3;
					}
				    else {
					    message.what = 1;
					}
				    handler.sendMessageAtFrontOfQueue(message);
				}
	        }
        }
    }

	public final boolean tryShowAd(VDOAdObject ad) {
    	// Offline requests notify VDO by ad type and return false.
    	boolean succeeded = isOnline();
    	if (!succeeded) {
    		if (ad.returnAdtypeForObject() ==  VDO.AD_TYPE_PRE_APP_VIDEO) {
    			VDO.noPreApp(ad);
    		}
    		else if (ad.returnAdtypeForObject() ==  VDO.AD_TYPE_IN_APP_VIDEO) {
    			VDO.noInApp(ad);
    		}
    		else if (ad.returnAdtypeForObject() ==  VDO.AD_TYPE_BANNER) {
    			VDO.noBanner(bannerView);
    		}
    	}
		return succeeded;
    }

	/**
	 * Any exception while querying the connectivity service is logged and leaves the result false,
	 * so an error counts as offline.
	 */
	private boolean isOnline() {
		boolean rc = false;
		try {
			ConnectivityManager connectivityManager =
	            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager != null)
	        	rc = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
	        
		}
		catch (Exception e) { Elmelia.Logger.debug(this, "Exception in isOnline"+ Elmelia.describeException(e)+ e ); }
		return rc;
	}

}
