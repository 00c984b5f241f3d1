package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

/**
 * Ad request wrapper class for InMobi
 *
 */
public class InMobiAdRequest extends AdRequest
{
    /**
     * In test mode this ID is used in place of the service's own ad unit ID.
     */
    public static final String TESTING_APP_UNIT_ID  = "YOUR_INMOBI_TEST_APP_ID";
    private IMAdView mAdView = null;
    private IMAdRequest mAdRequest = null;

    /**
     * Creates a new request for InMobi with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public InMobiAdRequest(AdViewManager adViewManager)
    {
        super(adViewManager);
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#startRequest(android.app.Activity, int, ap.advertisements.AdQueryOrder.AdService, boolean)
     */
    @Override
    public final void startRequest(Activity adActivity, int adSize, AdQueryOrder.AdService service, boolean testMode)
    {
        super.startRequest(adActivity, adSize, service, testMode);

        // Creates a new Ad view
        if (mAdView == null)
        {
        	// Creates a new request
            this.mAdRequest = new IMAdRequest();
            // The test flag goes both on the request here and into the choice of app ID below.
            this.mAdRequest.setTestMode(testMode);

            // This choice must be made before the IMAdView is built, since the ID is fixed at
            // construction.
            String appId = testMode ? TESTING_APP_UNIT_ID : service.adUnitId;

            // Creates a new Ad view
            mAdView = new IMAdView(adActivity, this.getInMobiAdSize(adSize), appId);

            // Sets the Adview listener reactions
            mAdView.setIMAdListener(new IMAdListener()
            {
				@Override
				public void onShowAdScreen(IMAdView adView) 
				{
					// Handles when landing screen was shown and is now covering the whole 
					// display area. We call the listener to let the user know the session has
					// changed due to user actions, and he is now on background.
					InMobiAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
				}
				
				@Override
				public void onDismissAdScreen(IMAdView adView)
				{
					// We call the listener to let the user know the session has
					// changed due to user actions, and he is back on foreground and user interaction.
					InMobiAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onReturnToApplication();
				}
				
				@Override
				public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode error) 
				{
					// Every error code gives the same failed status; nothing is retried from here.
					InMobiAdRequest.this.setStatus(STATUS_FAILED);
				}
				
				@Override
				public void onAdRequestCompleted(IMAdView adView)
				{
					// Status is set only from these callbacks, after loadNewAd has been called.
					InMobiAdRequest.this.setStatus(STATUS_SUCCEEDED);
				}
			});
            
            // The listener is set before the load starts, so early callbacks are not missed.
            mAdView.loadNewAd(this.mAdRequest);
        }
    }

    /**
     * Gets a InMobi ad unit size accordingly to the provided AdSize constant.
     *
     * @param adSize The AdSizes constant value for the requested ad size.
     * @return The InMobi ad unit size associated with the specified size, or -1.
     */
    private final int getInMobiAdSize(int adSize)
    {
    	// The numbers are InMobi ad unit size codes. Any size other than banner, large banner or
    	// rectangle, including interstitial, gives -1.
    	return (adSize == AdSizes.ADSIZE_BANNER ? 15 :
    			(adSize == AdSizes.ADSIZE_BANNER_LARGE ? 12 :
    			(adSize == AdSizes.ADSIZE_RECT ? 10 :
    			-1)));
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#connectOnStartRequest()
     */
    @Override
    public boolean connectOnStartRequest()
    {
        // We shall not connect the view on execution.
        // This behavior is reserved to origins that do not require us to obtain a view and connect it
        // on the target before we try to reach for AD content.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#connectViewToLayout(android.view.ViewGroup, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void connectViewToLayout(ViewGroup viewLayout, ViewGroup.LayoutParams lParams)
    {
        if (lParams != null)
        {
            // A null lParams leaves the view's current layout params in place.
            mAdView.setLayoutParams(lParams);
        }

        // This requires startRequest to have created mAdView first.
        viewLayout.addView(mAdView);
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#removeViewFromLayout(android.view.ViewGroup)
     */
    @Override
    public void removeViewFromLayout(ViewGroup viewLayout)
    {
        viewLayout.removeView(mAdView);
    }

    /**
     * Gets the Ad Banner view we create for the Ad content. 
     * @return The View that is holding (or will hold) the Ad content.
     */
    @Override
    public final View getAdView() 
    {
        return mAdView;
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#dispose()
     */
    @Override
    public final void dispose()
    {
        super.dispose();

        // Clean the request object, if created
        if (mAdRequest != null) 
        { 
            // The request is cleared first, then the view's reference to it is removed below.
            mAdRequest = null; 
        }

        // Clean the view
        if (mAdView != null) 
        { 
        	// The IMAdView is detached from its listener and request but is not removed from any
        	// layout; callers should call removeViewFromLayout first.
        	mAdView.setIMAdListener(null);
            mAdView.setIMAdRequest(null);
            mAdView = null;
        }
    }
}
