/*
 * Drives one ad slot through the services of Settings.adQueryOrder one at a time, as a Runnable
 * that reposts itself on a Handler every 25 ms while there is work. Each run either starts a
 * request for the service at mCurrentPosition or polls the running one: on failure or timeout it
 * records a failure, detaches and disposes the request and moves on; on success it attaches the
 * view and notifies the event handler. Once every service has been tried it calls onNoAdsReceived
 * and stops reposting. dispose drops its references and makes later runs do nothing.
 */
package ap.advertisements;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import ap.Settings;

public class AdViewManager implements Runnable
{
	public static final int GENDER_FEMALE = -1;
	public static final int GENDER_NEUTRAL = 0;
	public static final int GENDER_MALE = 1;
	
	public static interface AdViewManagerEventHandler {
		public void onRequestAd(View adView);
		public void onReceiveAd(View adView);
		public void onNoAdsReceived();
		public void onLeaveApplication();
		public void onReturnToApplication();
		public ViewGroup getParentContainer();
        public ViewGroup.LayoutParams getAdViewLayoutParams();
	}
	
	/**
	 * Default per-service timeout in milliseconds, used when the XML gives none.
	 */
	public static final long MAX_TIMEOUT = 30000;
    
	/*
	 * References 
	 */
	private AdViewManagerEventHandler mEventHandler = null;
	private Activity mActivity = null;
	/**
	 * Without a handler, run executes once and does not repost.
	 */
	private Handler mHandler = null;
	
	/*
	 * Runtime variables
	 */
	private AdQueryOrder.AdService mCurrentService = null;
	private AdRequest mCurrentRequest = null;
	/**
	 * Index of the service being tried; it only grows, so each service in the order is tried at
	 * most once per manager.
	 */
	private int mCurrentPosition = 0;
	private boolean mIsDisposed = false;
	private int mGender = GENDER_NEUTRAL;

	/*
	 * Value variables
	 */
    public final boolean testMode;
	public final int adSize;
	
	public AdViewManager(Activity activity, int adSize, boolean testMode) {
	    this.adSize = adSize;
	    this.mActivity = activity;
	    this.testMode = testMode;
	}
	
	public final void setGender(int gender) {
		this.mGender = gender;
	}
	
	public final int getGender() {
	    return this.mGender;
	}
	
	public final void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	public final Handler getHandler() {
		return this.mHandler;
	}
	
	public final void setAdViewManagerEventHandler(AdViewManagerEventHandler eventHandler) {
		this.mEventHandler = eventHandler;
	}
	
	public final AdViewManagerEventHandler getAdViewManagerEventHandler() {
		return this.mEventHandler;
	}
	
	public final AdRequest getCurrentRequest() {
		return this.mCurrentRequest;
	}
	
	public final View getAdView() {
        return (mCurrentRequest != null) ? mCurrentRequest.getAdView() : null;
    }
	
	@Override
	public void run() {
		
	    if(!mIsDisposed)
	    {
    	    boolean keepRunning = false;
    	    // The order is read from Settings on every run, so a newly parsed order takes effect
    	    // at the next tick while mCurrentPosition is kept.
    	    AdQueryOrder adQueryOrder = Settings.adQueryOrder;
    
    	    // With no order yet, keepRunning stays false and polling stops until run is posted
    	    // again.
    	    if(adQueryOrder != null) {
    	    	
    	    	boolean clearCurrentRequest = false;
    	    	
    	    	// #1 Attempt to start a new request
    	        if(mCurrentRequest == null) {
    	        	
    	        	// keepRunning stays false here, so onNoAdsReceived fires once and polling
    	        	// ends.
    	        	if(mCurrentPosition >= adQueryOrder.getNumberOfServicesSupported()) {
    	        		if(mEventHandler != null) {
    	        			mEventHandler.onNoAdsReceived();
    	        		}
    	        	} else {
	    	    		mCurrentService = adQueryOrder.getAdServiceAtIndex(mCurrentPosition);
	    	    		final float seedNum = 0;
	    	    		
	    	    		// Start next services
	    	            // A parsed order may still contain unknown ids; those yield null here and
	    	            // the service is skipped like one that should not show.
	    	            if(mCurrentService.shouldShowAdvertisement(seedNum, this.adSize)
	    	                    && (mCurrentRequest = AdServices.getValidAdRequest(this, mCurrentService.adServiceId)) != null) {
	    	                
	    	                if(mGender != AdViewManager.GENDER_NEUTRAL) {
	    	                	mCurrentRequest.setGender(mGender);
	    	                }
	    	                
	    	                mCurrentRequest.startRequest(mActivity, this.adSize, mCurrentService, testMode);
	    	                
	    	                // Services that connect on start are attached before the ad arrives;
	    	                // the rest wait for STATUS_SUCCEEDED below.
	    	                if(mCurrentRequest.connectOnStartRequest()) {
	    	                    mCurrentRequest.connectViewToLayout(getAdViewManagerEventHandler().getParentContainer(),
	                            getAdViewManagerEventHandler().getAdViewLayoutParams());
	    	                }
	    	                
	    	                if(this.mEventHandler != null) {
	    	                	this.mEventHandler.onRequestAd(mCurrentRequest.getAdView());
	    	                }
	    	            } else {
	    	            	mCurrentPosition++;
	    	            	mCurrentService = null;
	    	            }
	    	            
	    	            keepRunning = true;
    	        	}
    	        } else {
    	        	// Check status of the current request
    	            int currentStatus = mCurrentRequest.getStatus();
    
    	            // #1 if it has taken too long to attempt to retrieve an ad
    	            // Retrieve next ad and try again
    	            if(mCurrentRequest.getUptime() >= mCurrentService.maxTimeout) {
    	                // Timeout is checked before status, so a request still waiting or started
    	                // at 5010 ms with maxTimeout 5000 is cleared rather than polled again.
    	                clearCurrentRequest = true;
    	            } else if(currentStatus == AdRequest.STATUS_WAITING) {
    	                keepRunning = true;
    	            } else if(currentStatus == AdRequest.STATUS_STARTED) {
    	                keepRunning = true;
    	            } else if(currentStatus == AdRequest.STATUS_FAILED) {
    	                clearCurrentRequest = true;
    	            } else if(currentStatus == AdRequest.STATUS_SUCCEEDED) {
    	                
    	                // Attach here only for requests that did not connect at start and have no
    	                // parent yet, so the view is not added twice.
    	                if(!mCurrentRequest.connectOnStartRequest() && !mCurrentRequest.isConnectedToLayout()) {
    	                    mCurrentRequest.connectViewToLayout(getAdViewManagerEventHandler().getParentContainer(),
    	                                                        getAdViewManagerEventHandler().getAdViewLayoutParams());
    	                }
    	                
    	                if(mEventHandler != null) {
    	                    this.mEventHandler.onReceiveAd(mCurrentRequest.getAdView());
    	                }
    	                // keepRunning stays false after a success, so polling stops with this
    	                // request kept as the live ad.
    	                mCurrentService.addSuccess(mCurrentRequest.getUptime());
    	            }
    	        }
    	        
    	        
    	        if(clearCurrentRequest) {
    	            
    	            // Timeouts and failures both land here and count as one failed request for the
    	            // service.
    	            mCurrentService.addFailure(mCurrentRequest.getUptime());
    	            
    	            if(mCurrentRequest.isConnectedToLayout()) {
    	                mCurrentRequest.removeViewFromLayout(getAdViewManagerEventHandler().getParentContainer());
    	            }
    	            
    	            mCurrentRequest.dispose();
    	            mCurrentRequest = null;
    	            mCurrentService = null;
    	            mCurrentPosition++;
    	            keepRunning = true;
    	        }
    	    }
    	 
    	    // Continue running ?
    	    if(!mIsDisposed && keepRunning && mHandler != null) {
                // Reposting the same Runnable gives the 25 ms polling interval; a dispose between
                // runs ends the chain at the mIsDisposed check.
                mHandler.postDelayed(this, 25);
            }
	    }
	}
	
	/**
	 * A second call does nothing. mHandler is only dropped, so a run already posted still executes
	 * and returns at the mIsDisposed check.
	 */
	public final void dispose() {
	    if(!mIsDisposed) {
	        if (mCurrentRequest != null) { 
	            mCurrentRequest.dispose();
	            mCurrentRequest = null;
	        }
	        mCurrentService = null;
	        
	        mActivity = null;
	        mHandler = null;
	        mEventHandler = null;
	        
	        mIsDisposed = true;
	    }
	}
}
