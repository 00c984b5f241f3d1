package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Ad request wrapper class for AdMob AdViews
 *
 */
public class AdMobAdRequest extends AdRequest
{
    /**
     * Both fields stay null until the first startRequest and return to null in dispose; a non-null
     * mAdRequest is what marks this request as already started.
     */
    private com.google.ads.AdRequest mAdRequest = null;
    private AdView mAdView = null;

    /**
     * Creates a new request for AdMob with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and
     *                      that will raise events of Ad requests.
     */
    public AdMobAdRequest(AdViewManager adViewManager)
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
        if (mAdRequest == null)
        {
        	// The view is built before the request object, and dispose() tears it down.
        	mAdView = new AdView(adActivity, getAdMobAdSize(adSize), service.adUnitId);

            // Creates a new request
            mAdRequest = new com.google.ads.AdRequest();

            // Sets the user gender
            if (this.mGender == AdViewManager.GENDER_FEMALE)
            {
                mAdRequest.setGender(com.google.ads.AdRequest.Gender.FEMALE);
            }
            else if (this.mGender == AdViewManager.GENDER_MALE)
            {
                mAdRequest.setGender(com.google.ads.AdRequest.Gender.MALE);
            }

            // Only the emulator and the listed device ID get test ads; any other device in test
            // mode still gets ordinary ads.
            if (testMode)
            {
                // Pre-define test emulator and test device ID's
                mAdRequest.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR);
                mAdRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
            }

            // Sets the Adview listener reactions
            mAdView.setAdListener(new AdListener()
            {
                /*
                 * (non-Javadoc)
                 * @see com.google.ads.AdListener#onDismissScreen(com.google.ads.Ad)
                 */
                @Override
                public void onDismissScreen(Ad ad) 
                { 
                    AdMobAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onReturnToApplication();
                }

                /*
                 * (non-Javadoc)
                 * @see com.google.ads.AdListener#onFailedToReceiveAd(com.google.ads.Ad, com.google.ads.AdRequest.ErrorCode)
                 */
                @Override
                public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode errorCode) 
                { 
                    // The error code is dropped; every failure reason leads to the same
                    // STATUS_FAILED.
                    AdMobAdRequest.this.setStatus(STATUS_FAILED);
                }

                /*
                 * (non-Javadoc)
                 * @see com.google.ads.AdListener#onLeaveApplication(com.google.ads.Ad)
                 */
                @Override
                public void onLeaveApplication(Ad ad)
                { 
                    AdMobAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
                }

                /*
                 * (non-Javadoc)
                 * @see com.google.ads.AdListener#onPresentScreen(com.google.ads.Ad)
                 */
                @Override
                public void onPresentScreen(Ad ad) {  }

                /*
                 * (non-Javadoc)
                 * @see com.google.ads.AdListener#onReceiveAd(com.google.ads.Ad)
                 */
                @Override
                public void onReceiveAd(Ad ad) 
                { 
                    // STATUS_SUCCEEDED and STATUS_FAILED come only from these SDK callbacks, so
                    // the status changes after loadAd returns, not during startRequest.
                    AdMobAdRequest.this.setStatus(STATUS_SUCCEEDED);
                }
            });

            // Start loading the ad
            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * Gets a AdMob AdSize object accordingly to the provided AdSize constant.
     *
     * @param adSize The AdSizes constant value for the requested ad size.
     * @return An AdSize instance associated with the specified size.
     */
    private final AdSize getAdMobAdSize(int adSize)
    {
    	// Any size value not listed here, including unknown ones, falls back to IAB_BANNER.
    	// ADSIZE_INTERSTITAL gets the largest banner view, the rectangle.
    	return (adSize == AdSizes.ADSIZE_BANNER ? AdSize.BANNER :
				(adSize == AdSizes.ADSIZE_BANNER_LARGE ? AdSize.IAB_BANNER : 
				(adSize == AdSizes.ADSIZE_RECT ? AdSize.IAB_MRECT :
				(adSize == AdSizes.ADSIZE_INTERSTITAL ? AdSize.IAB_MRECT :
				AdSize.IAB_BANNER))));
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
            // Layout params are replaced only when given; a null lParams keeps whatever params the
            // view already holds.
            mAdView.setLayoutParams(lParams);
        }

        // This requires a prior startRequest, because mAdView is null before it and after dispose.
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

        // Clean the view if we have created one
        if (mAdView != null) 
        { 
            // The listener is detached before destroy so no callback can reach this request once
            // it is disposed.
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null; 
        }

        // Clean the request object, if created
        if (mAdRequest != null) 
        { 
            // Nulling the request lets a later startRequest build a new view and request instead
            // of being skipped.
            mAdRequest = null; 
        }
    }
}
