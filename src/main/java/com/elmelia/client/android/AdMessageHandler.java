/*
 * Carries out the steps AdController2 posts to its handler. Code 8 stores the parsed fields and
 * code 9 records failure; both then call sendAdMessage, which posts display code 1 or 3 or close
 * code 7. Code 2 opens the splash activity early. Codes 1 and 4 share the intent built after the
 * switch. Any exception is logged and dropped.
 */
package com.elmelia.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler {

	private AdController2 owner;
	/**
	 * Holds the last parse result: true after code 8, false after code 9.
	 */
	private boolean active = false;
	AdMessageHandler(AdController2 owner) {super(); this.owner = owner; }

	/**
	 * Handles the messages sent by the ad controller, keyed by message code.
	 */
	@Override
	public final void handleMessage(Message msg) {
		try {
			Bundle extras = msg.getData();
			switch (msg.what) {
				case 1:
	       			// Uses break rather than return, so code 1 goes on to open the activity below
	       			// the switch.
	       			VDO.currentAd  = owner.adObject;
					break;

				case 2: {
					VDO.currentAd  = owner.adObject;
					owner.adObject.setPlayingstate(true);
					AdManager2.hasTempLinearAds(false);

					Intent intent = new Intent();
					intent.setClass(owner.context, VDOWebActivity.class);
					intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("startWithSplash", "1");
					intent.putExtra("adCode", owner.adObject.returnAdtypeForObject());
					owner.context.startActivity(intent);
					return;
				}

				case 3:
			   		 owner.bannerView.adParseStatus(true, extras, owner.handler);
			   		 return;

				case 4:
					break;

			    case 7:
					    // When the session flag is false, PlaylistLoader.getInstance is called
					    // before the ad is reported closed.
					    if(VDO.sessionFlag.get() == false) {
					 		PlaylistLoader.getInstance(owner.context,VDO.getApiKey(owner.context));
					    }
					    AdManager2.notifyAdClosed(owner.adObject, -1, false, false);
					    return;

			    case 8:
				     // Copied into a new Bundle, and set before sendAdMessage runs, because that
				     // method attaches pendingBundle to the display message.
				     owner.pendingBundle = new Bundle(extras);
				     active = true;
				     owner.adShown = true;
				     owner.sendAdMessage(active);
				     return;

			    case 9:
					 	active = false;
					 	owner.adShown = false;
					 	owner.sendAdMessage(active);
					 	return;

				default:
					return;
			}

			// codes 1 and 4 open the ad activity
			VDO.currentBanner  = owner.bannerView;
		   	// For code 1, extras is the pendingBundle that sendAdMessage attached, holding the
		   	// keys onXmlParsed wrote.
		   	String adData = extras.getString("AdData"); 
		   	Intent smsgIntent = new Intent();
   		    smsgIntent.setClass(owner.context, VDOWebActivity.class);
   		    smsgIntent.putExtra("AdData",adData);
   		    smsgIntent.putExtra("FormatType","interstitial");
   		    smsgIntent.putExtra("vdoTransparentView",extras.getString("vdoTransparentView"));
   		    smsgIntent.putExtra("vdoTitle",extras.getString("vdoTitle"));
   		    smsgIntent.putExtra("skBtnLoc",extras.getString("skBtnLoc"));
   		    smsgIntent.putExtra("skBarLoc",extras.getString("skBarLoc"));
   		    smsgIntent.putExtra("animationID",extras.getString("animationID"));
   		    smsgIntent.putExtra("vdoAlpha",extras.getString("vdoAlpha"));
   		    smsgIntent.putExtra("adCode", owner.adObject.returnAdtypeForObject());
   		    if (msg.what == 4) {
   		    	smsgIntent.putExtra("isClick", "1");
   		    	smsgIntent.putExtra("clickurl", extras.getString("clickurl"));
   		    	VDO.bannerTapStarted(owner.bannerView);
   		    	AdManager2.hasTempLinearAds(false);
   		    }
   		    else {
   		    	smsgIntent.putExtra("isClick", "0");
   		    	VDO.interstitialWillShow(VDO.currentAd);
   		    }
   		    owner.adObject.setPlayingstate(true);
   		    smsgIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
   		    owner.context.startActivity(smsgIntent);
		} catch (Exception e) { Elmelia.Logger.debug(this, "Exception in message handler "+e); }
    }

}
