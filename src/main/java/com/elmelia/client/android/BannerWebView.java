/*
 * Shows an ad in a WebView inside a RelativeLayout, set up either as a full-screen interstitial
 * (built from an Activity) or as an inline banner (built from a Context). The interstitial
 * constructor reads options from the extras Bundle and sizes the web view from the display
 * metrics. It then builds either an overlay with a delayed close button, or a banner layout with a
 * bar holding a title, a progress indicator and a delayed Done button. A page URL carrying
 * vdotransparentview=true switches between those two layouts when the ad navigates. The
 * WebViewClient hands tel, mailto, geo, sms and video links to other apps through intents, and a
 * gotoapp: link schedules the shared DestroyAdRunnable; loadContent injects event listeners into
 * raw markup and registers the JsBridge before loading it.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ap.Runtime;

/**
 * Implements ImageLoader.ImageLoadListener to receive the close button image, and
 * JsBridge.JsBridgeListener so page script can report loading through onAdLoaded.
 */
final class BannerWebView extends RelativeLayout implements ImageLoader.ImageLoadListener, JsBridge.JsBridgeListener
{
	/**
	 * Picks the overlay (true) or banner layout at construction; isOverlay overwrites it for each
	 * URL it checks.
	 */
	private Boolean transparentView = false;
	/**
	 * Id given to the bar so the web view can be ruled BELOW it.
	 */
	private static final int VERT = 18;
	
	/**
	 * Holds "interstitial" or "banner"; onPageFinished and shouldOverrideUrlLoading compare it
	 * case-insensitively against "Banner".
	 */
	String adType = null;
	
	private Activity activity;
	ActivityHelper listener;
	/**
	 * Not assigned in this class; the banner web view's loadUrl and onPageFinished call it without
	 * a null check, so it has to be set before the banner page finishes loading or is clicked.
	 */
	VDOBannerView bannerView;
	WebView webView;
	/**
	 * Shared by configureLayout and adjustWebViewLayout, which grow or shrink its height by
	 * barHeight in place when the mode changes.
	 */
	private RelativeLayout.LayoutParams webParams;
	RelativeLayout.LayoutParams actionParams;
	RelativeLayout.LayoutParams closeParams;
	private DisplayMetrics displayMetrics;
	private int barHeight;
	private RelativeLayout.LayoutParams barParams;
	RelativeLayout bottomBar;
	/**
	 * Defaults to progressBar in setBarVisible when unset; onProgressChanged only toggles it when
	 * it is a ProgressBar.
	 */
	private View loadingIndicator;
	/**
	 * Defaults to doneButton in setBarVisible when unset.
	 */
	View actionView;
	Button doneButton;
	Button closeButton;
	private ProgressBar progressBar;
	private int displayMode; //0=no mode,1=overlay,2=banner
	int statusBarHeight;
	/**
	 * Set once the delayed close button has been added; after that onImageLoaded ignores late
	 * images.
	 */
	private boolean closeShown;
	private int skipDelay = 0; //no of seconds when the skipad button will be shown in overlay mode
	private String title;
	private int animationType; //0 = slide up from the bottom
	/**
	 * Set on ACTION_UP in the banner web view so that the next loadUrl is treated as a user click.
	 */
	boolean linkClicked=false;
	boolean loaded=false;


	/**
	 * Copy of the interstitial extras; the banner setup keeps its copy in extras instead, which it
	 * also reuses for click messages.
	 */
	Bundle params=null;
	Bundle extras=null;
	private Context context;
	/**
	 * A VDO.setTimeout below minTimeout (seconds) falls back to defaultTimeout: for example 30
	 * gives 60, while 90 stays 90.
	 */
	private int minTimeout=50;
	private int defaultTimeout=60;
	
	private int timeout;
	/**
	 * Bound to the thread that builds the view; it carries both the timeout teardown and the
	 * gotoapp: teardown.
	 */
	Handler handler = new Handler();
	/**
	 * One Runnable instance serves the timeout and every gotoapp: link, so each posting runs the
	 * same teardown.
	 */
	Runnable gotoAppRunnable=new DestroyAdRunnable(this);
	
	/**
	 * Stops and destroys the WebView and drops the references; after this, any method that
	 * dereferences webView, bottomBar or closeButton throws a NullPointerException.
	 */
	public final void destroyWebView()
	{
		webView.stopLoading();
		webView.destroy();
		bottomBar=null;
		webView=null;
		closeButton=null;
	}
	
	/**
	 * Schedules the timeout teardown first, then copies the extras, reads the options and builds
	 * one of two layouts. It ends with the entry animation, whose listener gets the listener cast
	 * to AdCallback, so listener must implement that interface.
	 */
	BannerWebView(Activity activity, Bundle extras, ActivityHelper listener)
	{
		super(activity);
		
		Elmelia.Logger.log(BannerWebView.this, "activity");
		Elmelia.Logger.log(BannerWebView.this, "activity");
		Elmelia.Logger.log(BannerWebView.this, "activity");
		Elmelia.Logger.log(BannerWebView.this, "activity");
		Elmelia.Logger.log(BannerWebView.this, "activity");
		
		//Destroy the ad once the timeout has elapsed
		if(VDO.setTimeout<minTimeout){timeout=defaultTimeout;}else{timeout=VDO.setTimeout;}
		
		// Converts seconds to milliseconds, so a timeout of 60 posts the runnable 60000 ms later.
		handler.postDelayed(gotoAppRunnable, (timeout)*1000);

		this.activity = activity;
		adType = new String("interstitial");
		this.listener = listener;
		this.params=new Bundle(extras);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		//Get user provided Ad Title
		if (null != extras.get("vdoTitle"))
		{
			title = new String((String) extras.get("vdoTitle"));
		}
		else
		{
			title = new String(AdManager2.getAdTitle());
		}

		//Get user provided button location
		AdManager2.getBtnLocation();
		if (null != extras.get("skBtnLoc"))
		{
			Integer.parseInt((String) extras.get("skBtnLoc"));
		}

		//Get user provided BAR location
		AdManager2.getBarLocation(); 
		if (null != extras.get("skBarLoc"))
		{
			Integer.parseInt((String) extras.get("skBarLoc"));
		}

		AdManager2.getAnimationId();
		if (null != extras.get("animationID"))
		{
			Integer.parseInt((String) extras.get("animationID"));
		}

		//Get user provided alpha value
		AdManager2.getAlpha();
		if (null != extras.get("vdoAlpha"))
		{
			Double.parseDouble((String) extras.get("vdoAlpha"));
		}

		// skipDelay is in seconds; it delays both the close button and the action view, and
		// "skipas" must parse as an int or the constructor throws NumberFormatException.
		skipDelay=AdManager2.getCloseButtonDelay();
		if (null!= extras.get("skipas"))
		{
			skipDelay=Integer.parseInt((String) extras.get("skipas"));
		}

		if (null != extras.get("vdoTransparentView"))
		{
			// Boolean.parseBoolean is true only for "true" in any letter case; any other string
			// gives false.
			transparentView = Boolean.parseBoolean((String) extras.get("vdoTransparentView"));
		}
		else
		{
			transparentView = false;
		}

		// configureLayout must run before the web view is added because it fills webParams,
		// statusBarHeight and displayMetrics, which addView and the close button rely on.
		if(transparentView)
		{
			displayMode = 1;
			configureLayout(true);
			createWebView(this.activity);
			setupWebView();
			addView(webView, webParams);
			webView.setBackgroundColor(Color.BLACK);
			this.setId(1233);
			createCloseButton();
			switchToOverlayMode();
		}
		else
		{
			// setBarVisible has to run before the BELOW rule is added, because it creates
			// bottomBar and gives it its id.
			displayMode = 2;
			configureLayout(false);
			createWebView(this.activity);
			setupWebView();
			setBarVisible(true, true);
			webParams.addRule(RelativeLayout.BELOW, bottomBar.getId());
			addView(webView, webParams);
			webView.setBackgroundColor(Color.BLACK);
			this.setId(1232);
			showBannerMode();
		}

		AdCallback cb = (AdCallback) listener;
		animationType = 0;
		switch (animationType)
		{
		case 0:
		{
			AnimationSet animSet = new AnimationSet(true);
			// Slides the view up from one full height of its own below (Y from 1.0 to 0.0 relative
			// to self) over 1000 ms while fading from half to full opacity; setFillAfter keeps the
			// end state.
			TranslateAnimation eAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			eAnim.setDuration(1000);
			animSet.addAnimation(eAnim);
			eAnim.setInterpolator(new AccelerateInterpolator());
			AlphaAnimation aAnim = new AlphaAnimation(0.5f, 1.0f);
			animSet.addAnimation(aAnim);
			animSet.setFillAfter(true);
			animSet.setAnimationListener(new EntryAnimationListener(BannerWebView.this, cb));
			BannerWebView.this.startAnimation(animSet);
		}

		default: {}
		}
	}

	/**
	 * Banner setup: activity stays null here, so intent launches in shouldOverrideUrlLoading fall
	 * back to context with FLAG_ACTIVITY_NEW_TASK, and the adType check skips every mode switch.
	 */
	BannerWebView(Context context, RelativeLayout.LayoutParams layoutParams, Bundle extras)
	{
		super(context);
		displayMode = 0;
		adType = new String("banner");
		this.context = context;
		webParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.extras = new Bundle(extras);
		
		final BannerWebView banner = this;
		
		webView = new WebView(context)
		{
			@Override
			public final boolean onTouchEvent(MotionEvent ev)
			{
				if (ev.getAction() == MotionEvent.ACTION_UP)
				{
					banner.linkClicked = true;
				}
				return super.onTouchEvent(ev);
			}

			@Override
			public final void loadUrl(String url)
			{
				//A user click is handed to the banner view for expansion instead of loading here
				if (banner.linkClicked)
				{
					// The message is sent only when AdManager2.isAdActive(true) returns false;
					// otherwise the URL is dropped and linkClicked stays set.
					if (!AdManager2.isAdActive(true))
					{
						Message message = new Message();
						// what=4 marks a click; the extras carry the clicked URL under "clickurl",
						// and the expand state is set before the message is sent.
						message.what = 4;
						banner.extras.putString("clickurl", url);
						message.setData(banner.extras);
						banner.bannerView.setExpandState(true);
						banner.bannerView.sendMessage(message);
						// Cleared so that later script-driven loads go to the WebView as usual.
						banner.linkClicked = false;
					}
				}
				else
				{
					super.loadUrl(url);
				}
			}
		};
		setupWebView();
		addView(webView, webParams);
		webView.setBackgroundColor(Color.TRANSPARENT);
		this.setId(1233);
	}

	/**
	 * Builds the interstitial WebView, whose loadUrl blanks the old page first so it does not stay
	 * on screen while the next one loads.
	 */
	private void createWebView(Activity a)
	{
		webView = new WebView(a)
		{
			@Override  
			public final boolean onTouchEvent(MotionEvent ev)
			{
				int action = ev.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:

				default:
					break;
				}
				return super.onTouchEvent(ev);
			}

			public final void loadUrl(String url)
			{
				clearView();
				super.loadUrl(url);
			}
		};
	}
	
	/**
	 * Shared setup for both WebViews; webView must already exist, and the client reads adType,
	 * activity and context at event time.
	 */
	private void setupWebView()
	{
		webView.clearHistory();
		// Clears history and cache on each setup, so goBack cannot return to an earlier ad and
		// content is fetched anew.
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// A 1 percent initial scale together with a wide viewport lets the WebView zoom out to its
		// smallest fit, so the page width matches the view.
		webView.setInitialScale(1);
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);
	
		final BannerWebView banner = this;
		
		webView.setWebViewClient(new WebViewClient() 
		{
			public final void onReceivedError(WebView view, int code, String desc, String failUrl)
			{
				Elmelia.Logger.log(this, "onReceivedError in webview code:"+code);
				
				super.onReceivedError(view, code, desc, failUrl);
			}
			
		    public final void onPageStarted(WebView view, String url, Bitmap icon)
		    {
		    }

		    // In the banner setup, bannerView is notified after every page that finishes, not only
		    // the first.
		    public final void onPageFinished(WebView view, String url)
		    {
		    	if (banner.adType.equalsIgnoreCase("Banner"))
		    	{
					bannerView.displayedBanner();
		    	}
		    }

		    // Always returns true, so the WebView never navigates on its own; the URLs that are
		    // allowed are loaded explicitly through view.loadUrl.
		    public final boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		    	if(url.startsWith("gotoapp:"))
				{
					Elmelia.Logger.log(this,"GOTO APP CALLED");
					// Delays teardown by 2 seconds after a gotoapp: link, for example the one the
					// injected ivdoAdsClosed listener sets.
					handler.postDelayed(gotoAppRunnable, 2000);
				}
		    	else if (url.startsWith("tel:"))
		    	{
		    		Elmelia.Logger.log(this, "Launching dialer for " + url);
					Intent dial=new Intent(Intent.ACTION_DIAL,Uri.parse(url));
					dial=Intent.createChooser(dial, "Choose Dialer");
					
					if (activity !=null)
					{
						activity.startActivity(dial);
					}
					else
					{
						// Starting an activity from a non-Activity context requires
						// FLAG_ACTIVITY_NEW_TASK.
						dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dial);
					}
		    	}
		    	else if (url.startsWith("mailto:"))
		    	{
		    		Elmelia.Logger.log(this, "Launching mailer for " + url);
		    		Intent mail=new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
					mail=Intent.createChooser(mail, "Send Message");
					
					if (activity !=null)
					{
						activity.startActivity(mail);
					}
					else
					{
						mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mail);
					}
		    	}
		    	else if (url.startsWith("geo:0,0?q="))
		    	{
		    		Elmelia.Logger.log(this, "Launching app for " + url);
		    		Intent loc=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					loc=Intent.createChooser(loc, "Choose Viewer");
					
					if (activity !=null)
					{
						activity.startActivity(loc);
					}
					else
					{
						loc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(loc);
					}
		    	}
		    	else if(url.startsWith("sms"))
		    	{
		    		Elmelia.Logger.log(this, "Launching sms app for " + url);
		    		Intent mms = new Intent("android.intent.action.VIEW");
		    		// Takes everything after the first colon, so "sms:123" gives "123"; with no
		    		// colon, indexOf returns -1 and substring(0) keeps the whole URL.
		    		mms.putExtra("address", url.substring(url.indexOf(":")+1));
		    	    mms.setType("vnd.android-dir/mms-sms"); 
		    	    
		    	    if (activity !=null)
					{
						activity.startActivity(mms);
					}
					else
					{
						mms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mms);
					}
		    	}
		    	else
		    	{
		    		boolean launched = false;
		    		// For example a URL ending in ".mp4" yields "mp4", which maps to "video/mp4"
		    		// and is handed to a viewer app instead of being loaded here.
		    		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		    	    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		    	    Elmelia.Logger.log(this, "URL = " + url + "\tMIMETYPE = " + mimeType);
		    	    
		    	    if (mimeType != null)
		    	    {
			    	    if (mimeType.startsWith("video/"))
			    	    {
			    	    	Elmelia.Logger.log(this, "VDOWebViewClient Launching VIEW for video URL...");
			    	    	Intent viewIntent = new Intent("android.intent.action.VIEW");
			    	    	viewIntent.setDataAndType(Uri.parse(url), mimeType);
			    	    	
			    	    	if (activity !=null)
							{
			    	    		activity.startActivity(viewIntent);
							}
							else
							{
								viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(viewIntent);
							}
			    	    	
			    	    	launched = true;
			    	    }
		    	    }
		    	    
		    	    if (!launched)
		    	    {
			    	    // Only the interstitial changes layout; the mode checks stop the same
			    	    // transition from running twice, e.g. "page?a=1&vdotransparentview=true"
			    	    // in banner mode switches to overlay.
			    	    if(!adType.equalsIgnoreCase("Banner"))
			    	    {
					    	if (banner.isOverlay(url))
					    	{
					    		if(displayMode!=1)
						    	{
						    		banner.switchToOverlayMode();
						    	}
					    	}
					    	else
					    	{
					    		if(displayMode!=2)
						    	{
					    			banner.showBannerMode();
						    	}
					    	}
			    	    }
			    	    
			    	    // The bridge is for the ad's own page only: a page that the ad navigates to is loaded without it.
			    	    if (Runtime.Android.isHoneycombOrLater())
			    	    {
			    	    	view.removeJavascriptInterface("Elmelia");
			    	    }
			    	    view.loadUrl(url);
		    	    }
		    	}
		    	
		    	return true;
		    }
		});
		
		webView.setWebChromeClient(new WebChromeClient()
		{
			// loadingIndicator is set only by setBarVisible, so until the bar exists this does
			// nothing.
			public final void onProgressChanged(WebView view, int progress)
			{
				if (loadingIndicator instanceof ProgressBar)
				{
					//Set ProgressBar visibility, if possible
					if (100 == progress)
					{
						loadingIndicator.setVisibility(INVISIBLE);
					}
					else
					{
						// The bar is made visible again on every progress value below 100.
						bottomBar.setVisibility(VISIBLE);
						loadingIndicator.setVisibility(VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Needs a non-null activity. With a height of 800 px and a 25 px status bar, overlay gives a
	 * web view 775 px high with a 25 px top margin; banner subtracts the 60 px bar too, giving 715
	 * px.
	 */
	private void configureLayout(Boolean transparent)
	{
		statusBarHeight=AdManager2.getVisibleTop(activity);
		displayMetrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if(transparent)
		{
			webParams=new LayoutParams(LayoutParams.FILL_PARENT,(displayMetrics.heightPixels-statusBarHeight));
			webParams.topMargin=statusBarHeight;
		}
		else
		{
			computeBarHeight();
			webParams=new LayoutParams(LayoutParams.FILL_PARENT,(displayMetrics.heightPixels-statusBarHeight-barHeight));
		}
	}
	
	private void computeBarHeight()
	{
		// The bar is 7.5% of the display height, e.g. 800 * 0.075 = 60 px, placed just below the
		// status bar.
		barHeight = (int) (displayMetrics.heightPixels * 0.075);
		barParams = new LayoutParams(LayoutParams.FILL_PARENT, barHeight);
		barParams.topMargin = statusBarHeight;
	}

	/**
	 * Acts only from overlay mode (1). It hides the close button, then shows the bar (creating it
	 * and its id if needed), then lays the web view out below the bar.
	 */
	private void showBannerMode()
	{
		if (displayMode == 1)
		{
			toggleCloseButton(false);
			setBarVisible(true, true);
			adjustWebViewLayout(false);
			displayMode = 2;
		}
	}
	
	/**
	 * Shows or hides with a 100 px vertical slide over 700 ms; hiding sets INVISIBLE only when the
	 * slide ends. A null button is created instead, and that path later calls back here with true.
	 */
	private void toggleCloseButton(boolean show)
	{
		if (closeButton != null)
		{
			if (show)
			{
				closeButton.setVisibility(VISIBLE);
				TranslateAnimation closeAnimation = new TranslateAnimation(0, 0, -100, 0);
				closeAnimation.setDuration(700);
				closeAnimation.setFillAfter(true);
				closeButton.startAnimation(closeAnimation);
			}
			else
			{
				TranslateAnimation closeAnimation = new TranslateAnimation(0, 0, 0, -100);
				closeAnimation.setDuration(700);
				closeAnimation.setFillAfter(true);
				closeButton.startAnimation(closeAnimation);
				closeAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					public final void onAnimationStart(Animation anim)
					{

					}

					public final void onAnimationRepeat(Animation anim)
					{

					}

					public final void onAnimationEnd(Animation anim)
					{
						closeButton.setVisibility(INVISIBLE);
					}
				});
			}
		}
		else
		{
			createCloseButton();
		}
	}
	
	/**
	 * Builds the bar, its indicator and its Done button the first time it is asked to show; later
	 * calls only animate the existing bar.
	 */
	private void setBarVisible(boolean visible, boolean animate)
	{
		if (visible)
		{
			if (bottomBar == null)
			{
				progressBar = new ProgressBar(activity);
				LayoutParams lp = new LayoutParams(30, 30);
				progressBar.setLayoutParams(lp);
				progressBar.setIndeterminate(true);
				progressBar.setClickable(false);
				progressBar.setVisibility(INVISIBLE);

				doneButton = new Button(activity);
				doneButton.setText("Done");
				doneButton.setTextSize(13);
				int colors[] =
				{ 0xAA7A9DEA, 0xAA2463DE };
				GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				normal.setCornerRadius(10);
				int colors2[] =
				{ 0xAA2463DE, 0xAA7A9DEA };
				GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
				pressed.setCornerRadius(11);
				StateListDrawable bd = new StateListDrawable();
				int state1[] =
				{ android.R.attr.state_pressed };
				int state2[] =
				{};
				bd.addState(state1, pressed);
				bd.addState(state2, normal);
				doneButton.setBackgroundDrawable(bd);
				doneButton.setPadding(10, 0, 10, 0);
				doneButton.setTextColor(Color.WHITE);
				doneButton.setClickable(true);
				doneButton.setFocusable(true);
				doneButton.setFocusableInTouchMode(true);
				doneButton.setVisibility(INVISIBLE);

				// Skip times below 4 seconds are raised to 8, so 2 gives 8 s and 5 gives 5 s
				// before DoneButtonRevealTask runs.
				int timetoskip = VDO.setskiptime;
				if (VDO.setskiptime < 4)
				{
					timetoskip = 8;
				}
				new Handler().postDelayed(new DoneButtonRevealTask(BannerWebView.this), timetoskip*1000);
				doneButton.setOnClickListener(new SkipClickListener(BannerWebView.this));

				bottomBar = new RelativeLayout(activity);

				//If user has not set the indicator then
				//setting the default indicator as progress
				if(loadingIndicator==null)
				{
					loadingIndicator=progressBar;
				}
				if(actionView==null)
				{
					actionView=doneButton;
				}
				
				int[] gd = new int[2];
				gd[0] = 0xFF5A5A5A;
				gd[1] = 0xFF020202;
				GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gd);
				bottomBar.setBackgroundDrawable(background);
				// Copies the indicator's own layout params, so any indicator placed here must
				// already have them; progressBar has 30x30.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(loadingIndicator.getLayoutParams());
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rl.addRule(RelativeLayout.CENTER_IN_PARENT);
				bottomBar.addView(loadingIndicator, rl);

				TextView titleView = new TextView(activity);
				titleView.setText(title);
				RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tl.addRule(RelativeLayout.CENTER_IN_PARENT);
				bottomBar.addView(titleView, tl);

				// Created only once, so actionParams set beforehand are kept as they are.
				if(actionParams==null)
				{
					actionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					actionParams.setMargins(10, 4, 0, 4);
					actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
					doneButton.requestFocus();
				}

				// Posted skipDelay seconds later, e.g. 5 gives 5000 ms.
				new Handler().postDelayed(new AddActionViewTask(BannerWebView.this), skipDelay*1000);

				// barParams is still null when configureLayout ran for the overlay, which happens
				// when that setup later switches to banner.
				if(barParams == null)
				{
					computeBarHeight();
				}
				
				addView(bottomBar, barParams);
			}
			// Slides in from 100 px above over 700 ms.
			TranslateAnimation vSlide = new TranslateAnimation(0, 0, -100, 0);
			vSlide.setDuration(700);
			vSlide.setFillAfter(true);
			bottomBar.startAnimation(vSlide);
		}
		else
		{
			TranslateAnimation vSlide = new TranslateAnimation(0, 0, 0, -100);
			vSlide.setDuration(700);
			vSlide.setFillAfter(true);
			bottomBar.startAnimation(vSlide);
		}
		// Reapplied on every call so that the BELOW rules on the web view resolve to this bar.
		bottomBar.setId(VERT);
	}

	/**
	 * Acts only from banner mode (2). The mode is set first, then the bar slides away, the close
	 * button is shown or created, and the web view grows.
	 */
	private void switchToOverlayMode()
	{
		if (displayMode == 2)
		{
			displayMode = 1;
			setBarVisible(false, true);
			toggleCloseButton(true);
			adjustWebViewLayout(true);
		}
	}
	
	/**
	 * Moves the web view between layouts by one bar height, e.g. 715 + 60 = 775 px going to
	 * overlay and back to 715 px going to banner.
	 */
	private void adjustWebViewLayout(boolean overlay)
	{
		if (overlay)
		{
			webParams.height += barHeight;
			webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			webParams.topMargin = statusBarHeight;
			webView.setLayoutParams(webParams);
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			webParams.height -= barHeight;
			// Passing 0 as the subject removes the ALIGN_PARENT_TOP rule.
			webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			webParams.addRule(RelativeLayout.BELOW, bottomBar.getId());
			webParams.topMargin = 0;
			webView.setLayoutParams(webParams);
			webView.setBackgroundColor(Color.WHITE);
		}
	}

	//Close button displayed in Overlay AND only Overlay Mode
	private void createCloseButton()
	{
		final BannerWebView banner = this;
		
		closeButton = new Button(activity);
		closeButton.setFocusable(true);
		closeButton.setFocusableInTouchMode(true);

		closeButton.setOnClickListener(new OnClickListener()
		{
			public final void onClick(View v)
			{
				exitFromActivity((AdCallback) listener);
			}
		});

		if (VDO.previewBitmap == null)
		{
			ImageLoader imageLoader = new ImageLoader(
					"http://images.example/closeButton.png", banner);
		}
		else
		{
			Bitmap bm = VDO.previewBitmap;
			closeButton.setBackgroundDrawable(new BitmapDrawable(bm));

			// Sized to the bitmap and placed top-left, just below the status bar.
			closeParams = new LayoutParams(bm.getWidth(), bm.getHeight());
			closeParams.topMargin = statusBarHeight;
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		new Handler().postDelayed(new Runnable()
		{
			public final void run()
			{
				if (closeButton != null)
				{
					//Without a loaded image the button is drawn from gradients
					if (closeParams == null)
					{
						// The fallback button is 9% of the width and 6% of the height, e.g.
						// 480x800 px gives 43x48 px.
						int cWidth = (int) (banner.displayMetrics.widthPixels * 0.09);
						int cHeight = (int) (banner.displayMetrics.heightPixels * 0.06);
						int[] gd = new int[2];
						gd[0] = -1442840576;
						gd[1] = -1442840576;
						GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gd);
						normal.setCornerRadius(6);
						int[] pd = new int[2];
						pd[0] = -1442840575;
						pd[1] = -1442840575;
						GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pd);
						pressed.setCornerRadius(6);
						StateListDrawable bd = new StateListDrawable();
						int state1[] =
						{ android.R.attr.state_pressed };
						int state2[] =
						{};
						bd.addState(state1, pressed);
						bd.addState(state2, normal);
						closeButton.setBackgroundDrawable(bd);
						closeButton.setTextColor(Color.RED);
						closeButton.setText("X");
						closeButton.setTextSize(13);
						// The fallback replaces the click listener set above with
						// CloseClickListener.
						closeButton.setOnClickListener(new CloseClickListener(banner));
						LayoutParams lp = new LayoutParams(cWidth, cHeight);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.topMargin = statusBarHeight;
						banner.addView(closeButton, lp);
					}
					else
					{
						banner.addView(closeButton, closeParams);
					}
					closeButton.requestFocus();
					closeShown = true;
					// Runs the slide-in once the button is in the layout.
					toggleCloseButton(true);
				}
			}
		}, (skipDelay)*1000);
	}

	/**
	 * Ignores images that arrive after the close button is shown. The first bitmap is cached in
	 * VDO.previewBitmap for later ads, and the image with its size goes to imageHandler as message
	 * 1; exceptions are only logged.
	 */
	@Override
	public final void onImageLoaded(String imageUrl, Bitmap bm, int width, int height)
	{
		try
		{
			if (!closeShown)
			{
				if (bm == null)
				{
					Elmelia.Logger.log(this, "Could not load picture '" + imageUrl + "'!");
				}
				else
				{
					if (VDO.previewBitmap == null)
					{
						VDO.previewBitmap = Bitmap.createBitmap(bm);
					}

					Bundle b = new Bundle();
					b.putInt("width", width);
					b.putInt("height", height);
					Message imessage = new Message();
					imessage.setData(b);
					imessage.obj = bm;
					imessage.what = 1;
					// Placed at the front of the queue, so it is handled before other messages
					// already pending for this handler.
					imageHandler.sendMessageAtFrontOfQueue(imessage);
				}
			}
		}
		catch (Exception e) 
		{
			Elmelia.Logger.log(this, "Exception in onImageReceived "+e);			
		}
	}

	/** Called through JsBridge when the page reports that the ad has loaded */
	public final void onAdLoaded()
	{
		loaded = true;
	}

	/** Receives the loaded close button images */
	private Handler imageHandler = new AdImageHandler(this);

	/**
	 * URLs go straight to the WebView's loadUrl. Markup gets two scripts inserted before each
	 * "</head>" (markup without one gets none), then the JsBridge is registered.
	 */
	public final void loadContent(String url, boolean isUrl)
	{
		if (isUrl)
		{
			webView.loadUrl(url);
		}
		else
		{
			url=url.replace("</head>", "\n<script type='text/javascript'>var addListener1=window.dispatchEvent?window.addEventListener:document.addEventListener;addListener1('ivdoAdsClosed',function(){window.location='gotoapp:';},false);</script></head>");
			// This replace also matches the "</head>" written by the first one, so the
			// ivdoAdLoaded script ends up after the ivdoAdsClosed script.
			url=url.replace("</head>", "\n<script type='text/javascript'>var addListener2=window.dispatchEvent?window.addEventListener:document.addEventListener;addListener2('ivdoAdLoaded',function(){Elmelia.loaded();},false);</script>\n</head>\n");
			// Only the ad's own markup calls the bridge, so a page loaded by its address does not get it.
			webView.addJavascriptInterface(new JsBridge(this), "Elmelia");
			// A base URL gives the markup an http origin, so its relative links resolve against
			// it.
			webView.loadDataWithBaseURL("http://serve.example" , url, "text/html", "UTF-8", null);
		}
	}

	/** 
	 * Interface bridging call-back notifications for BannerWebView interactions 
	 */
	interface AdCallback
	{
		/**
		 * Receives the extras when the ad appears.
		 */
		public void onAdShown(Bundle extras);

		/**
		 * onBTN tells whether a button caused the close.
		 */
		public void onAdClosed(boolean onBTN);
	}

	/**
	 * Scans the query for a parameter that starts with "vdotransparentview" and ends with "true",
	 * e.g. "page?a=1&vdotransparentview=true" gives true, while a URL with no query gives false;
	 * errors are logged and the result is false.
	 */
	public final boolean isOverlay(String url)
	{
		transparentView=false;

		try
		{
			// The regex escape makes the split happen on a literal "?".
			String[] aUrl=url.split("\\?");
			if(aUrl.length>=2)
			{
				String[] vparams=(new String(aUrl[1])).split("\\&");
				if(vparams!=null)
				{
					if(vparams.length!=0)
					{
						for( int i=0;i<vparams.length;i++)
						{
							if(vparams[i].startsWith("vdotransparentview"))
							{
								if(vparams[i].endsWith("true"))
								{
									transparentView=true;
									break;
								}
									
							}
						}
					}
					else
					{
						String[] pvparams=new String[1];
						pvparams[0]=new String(aUrl[1]);
					}			
				}		
			} 
		}
		catch (Exception e)
		{
			Elmelia.Logger.log(this, "Exception in isOverlay "+e);
		}
		
		return transparentView;
	}

	/**
	 * Slides the view down by its own height over 500 ms; ExitAnimationListener receives the
	 * callback when it ends, and errors are only logged.
	 */
	final void exitFromActivity(AdCallback listener)
	{
		try
		{
			switch (animationType)
			{
				case 0:
					{
						AnimationSet animSet = new AnimationSet(true);
						TranslateAnimation eAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 1.0f);
						eAnim.setDuration(500);
						animSet.addAnimation(eAnim);
						eAnim.setInterpolator(new AccelerateInterpolator());
						eAnim.setFillAfter(true);
						animSet.setAnimationListener(new ExitAnimationListener(this, BannerWebView.this, listener));
						startAnimation(animSet);
					}
			
				default: { }
			}
		}
		catch (Exception e)
		{
			Elmelia.Logger.log(this, "Exception in exitFromActivity "+e);
		}
	}
	
	/**
	 * Returns true only when a history step was taken, so on false the caller can handle back
	 * itself.
	 */
	public final Boolean goBack()
	{
		Boolean success=false;
		
		if (webView.canGoBack())
		{
			webView.goBack();
			success=true;
		}
		
		return success;
	}
}
