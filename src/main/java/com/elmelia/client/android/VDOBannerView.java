package com.elmelia.client.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The VDOBannerView object.
 */
public class VDOBannerView extends RelativeLayout{

	private VDOAdObject adObject;
	private Context context;
	private Bundle adData;
	private BannerWebView adView;
	
	private Handler parentHandler;
	private boolean expanded;
	
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Main contructor for VDOBannerView.
	 * The size is one of the banner sizes specified by VDO.
	 * @param context
	 * @param size
	 * @param locbot
	 */
	public VDOBannerView(Context context,  String size,  int locbot) {
		
		this(context, null, 0, size, locbot);
	}
	
	/**
	 * Created another private constrcutor to allow contructor calling with different params
	 * @param context
	 * @param attrs
	 * @param defStyle
	 * @param size
	 * @param locbot
	 */
	private VDOBannerView(Context context, AttributeSet attrs, int defStyle, String size, int locbot) {
		
		super(context, null, 0);
		
		this.context = context;

		// The check uses the stored API key; when it fails, adObject stays null and the view stays
		// invisible.
		if( !VDO.isInitialized(getContext().getApplicationContext()) ) {
			
			// VDO is not properly initialized. Thus doing nothing here.
			
			// Make invisible the object which was not initialized properly. 
			setVisibility(INVISIBLE);
			
			return;
		}
		
		
		// The size match ignores case, so "320x48" also works; "300x50" is matched only in lower
		// case and is mapped to the standard banner.
		if ( size.equalsIgnoreCase(VDO.STANDARD_BANNER ) || size.equals("300x50") ){
			size = VDO.STANDARD_BANNER;
			layoutParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(48));
		}
		else if ( size.equalsIgnoreCase(VDO.RECTANGLE_BANNER) ){
			size = VDO.RECTANGLE_BANNER;
			layoutParams = new RelativeLayout.LayoutParams(dpToPx(300), dpToPx(250));
		}
		else if ( size.equalsIgnoreCase(VDO.MINI_VDO_BANNER) ){
			size = VDO.MINI_VDO_BANNER;
			layoutParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(75));
		}
		
		// An unknown size leaves layoutParams null but still starts a banner load using that size.
		adObject = new VDOAdObject(context, size, locbot, this);
		if (layoutParams != null) {
			this.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Method to calculate the pixel value according to the screen's density.
	 * @param dp
	 * @return
	 */
	private int dpToPx(float dp) {

		DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
		// Rounds to the nearest pixel; for example 48 dp at density 1.5 gives (int)(0.5 + 72.0) =
		// 72 px.
		return (int)(0.5F + dp * localDisplayMetrics.density);
	}
	
	
	/**
	 * Shows the banner if the ad is ready, otherwise reports that there is no banner.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		Elmelia.Logger.log(this, "onAttachedToWindow()");

		Elmelia.Logger.log(this, "onAttachedToWindow()");

		// Whether a banner is shown depends on the ad state at attach time; an ad that becomes
		// ready after attachment is not shown until the view is attached again.
		if( adObject == null ){
			return;
		}
		if( adObject.isAdReady() ){
			Elmelia.Logger.log(this, "bannerObject  AdReady()");
			Elmelia.Logger.log(this, "bannerObject  AdReady()");

			Elmelia.Logger.log(this, "showBannerAd");
			Elmelia.Logger.log(this, "showBannerAd");

			adView = new BannerWebView(context, null, adData);
			adView.bannerView = this;
			addView(adView);

			// The ad markup is read from the "AdData" key of the bundle stored by adParseStatus.
			String adString = (String) adData.get("AdData");
			adView.loadContent(adString, false);
		}
		else {
			
			Elmelia.Logger.log(this, "bannerObject not AdReady()");
			Elmelia.Logger.log(this, "bannerObject not AdReady()");

			noBanner();
		}
	}
	
	
	@Override
	protected void onDetachedFromWindow() {

		removeAllViews();
		if (adView != null){
			adView.destroyWebView();
		}
	}
	
	/**
	 * Method to send message to the parent handler
	 * @param message
	 */
	public void sendMessage (Message message){
		// Valid only after adParseStatus has set the handler; before that, parentHandler is null.
		parentHandler.sendMessage(message);
	}
	
	/**
	 * Method called asyncronously to let the objec know the success status of banner
	 * @param success
	 * @param assetBundle
	 * @param handler
	 */
	public void adParseStatus(Boolean success, Bundle assetBundle, Handler handler) {
		if (success){
			// The bundle is copied so that later changes to the caller's bundle do not reach this
			// view.
			this.adData = new Bundle(assetBundle);
		}
		
		parentHandler = handler;
	}
	
	
	public void displayedBanner(){
		VDO.displayedBanner(this);
	}

	public void noBanner() {
		VDO.noBanner(this);
	}

	public void setExpandState(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isBannerExpanded() {
		return expanded;
	}

	public void closeCurrentBanner() {
		// Finishing the activity closes the expanded banner.
		VDO.currentActivity.finish();
	}
}
