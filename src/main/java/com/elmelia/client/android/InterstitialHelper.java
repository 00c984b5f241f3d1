/*
 * Runs a full-screen interstitial activity. setupWindow hides the title and status bar and starts
 * the ad 100 ms later. With the "startWithSplash" extra set to "1", it shows the cached bitmap and
 * waits for VDO.handler message 5 (ad data) or 6 (none); otherwise it shows the intent extras at
 * once. A BannerWebView is built only for the "interstitial" format and reports back through
 * onAdShown and onAdClosed, which finishes the activity.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class InterstitialHelper extends ActivityHelper  implements BannerWebView.AdCallback{

	static boolean adFinished = false;
	ImageView splashImage;
	Activity activity;
	private boolean skipped;
	private BannerWebView interstitialView;
	
	@Override
	final void setupWindow() {
		final InterstitialHelper helper = this;

		// requestWindowFeature has to run before setContentView, which startAd calls later.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// start the ad after a short delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				helper.startAd();
			}
		}, 100);
	}
	
	final void startAd() {
		// A pending init consumes the flag and closes the screen straight away as not skipped.
		if(VDO.pendingInit){
			VDO.pendingInit = false;
			onAdClosed(false);
			return;
		}

		final Bundle data = activity.getIntent().getExtras();
		String bOpt = (String) data.get("startWithSplash");

		// Only the string "1" turns on the splash; any other value, or none, shows the ad at once.
		if (bOpt!=null && bOpt.equals("1")) {
			splashImage = new ImageView(activity.getApplicationContext());
			splashImage.setImageBitmap(VDO.cachedBitmap);
			splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The bitmap now belongs to the splash view, so the shared reference is dropped.
			VDO.cachedBitmap = null;
			RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			splashImage.setLayoutParams(splashParams);
			splashImage.setBackgroundColor(Color.RED);
			activity.setContentView(splashImage);

			// Replacing the shared VDO.handler sends later ad-ready messages to this screen;
			// message 5 carries the ad Bundle in obj.
			VDO.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 5:
						splashImage.setVisibility(View.GONE);
						Bundle data = (Bundle)msg.obj;
						showInterstitial(data);
						break;

					case 6:
						
						// no ad data: make sure the playlist loader is running
						if(!VDO.sessionFlag.get())
							PlaylistLoader.getInstance(activity.getApplicationContext(), VDO.getApiKey(activity.getApplicationContext()));
						
						splashImage.setVisibility(View.GONE);
						showInterstitial(null);
						break;

					default:
						break;
					}
				}
			};
		}else showInterstitial(data);

	}

	private void showInterstitial(Bundle data){
		// No data means there is no ad to show, so the screen closes as not skipped.
		if(data==null){
			onAdClosed(false);
			return;
		}
		
		String format = (String)data.get("FormatType");
		// Any other format sets no new content and leaves the activity open.
		if(format.equals("interstitial")){
			interstitialView = new BannerWebView(activity, data,this);
			activity.setContentView(interstitialView);
		}
	}

	@Override
	final void resetAd() {
		AdManager2.notifyAdClosed(null, adType, skipped, true);
		// Clearing the flag makes AdManager2.hasTempLinearAds report no active ad again.
		PlistParser.putString("kTempLinearAds", null);
		VDO.currentActivity = null;
	}

	@Override
	final boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Back first steps back in the view's history and leaves the activity only when there is
		// none. Every key, handled or not, is reported as consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(interstitialView !=null){
						if(!interstitialView.goBack()){
							interstitialView.exitFromActivity(this);
						}
					}else{
						activity.finish();
					}
			}
		}
		return true;
	}
	
	@Override
	public void onAdClosed(boolean isSkipped) {
		skipped = isSkipped;
		// The banner type resets the current banner's expand state, and any other type resets the
		// current ad's playing state; the matching static must be non-null here.
		if (adType == VDO.AD_TYPE_BANNER) {
			VDO.currentBanner.setExpandState(false);
		} else {
			VDO.currentAd.setPlayingstate(false);
		}
		adFinished = true;
		activity.finish();
	}

	@Override
	public void onAdShown(Bundle data) {
		String str = (String) data.get("AdData");
		String isClick = (String)data.get("isClick");
		// A click payload loads clickurl with the flag true; otherwise the markup in AdData loads
		// with false.
		if(isClick!=null && isClick.equals("1")){
			String clickUrl = (String)data.get("clickurl");
			interstitialView.loadContent(clickUrl, true);
		}else
			interstitialView.loadContent(str, false);
	}
	
	@Override
	final void setSkipped(boolean skip) {
	skipped = skip;
	}

	InterstitialHelper(Activity activity, String adTitle, int adType) {
		super(activity, adTitle, adType);
		this.activity = activity;
	}

}
