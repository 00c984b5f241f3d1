package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

import com.millennialmedia.android.MMAdView;

/**
 * Ad request wrapper class for Millennial Media
 *
 */
public class MillennialAdRequest extends AdRequest
{
    /**
     * The view is created once per instance and is nulled by dispose, so the next start builds a
     * new one.
     */
    private MMAdView mAdView = null;
    
    /**
     * Creates a new request for Millennial Media with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public MillennialAdRequest(AdViewManager adViewManager)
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
            // Creates a new Ad view
            mAdView = new MMAdView(adActivity, (testMode ? "YOUR_MILLENNIAL_TEST_APID" : service.adUnitId), this.getMillennialAdSize(adSize), -1);
            // A fixed view ID. Two of these views in one hierarchy would share this ID.
            mAdView.setId(1897808289);
            
            // Sets the Adview listener reactions
            mAdView.setListener(new MMAdView.MMAdListener()
            {
				@Override
                public void MMAdClickedToOverlay(MMAdView view)
				{
					// Overlay clicks, browser clicks and overlay launches all report leaving the
					// app, so a single click may report it more than once.
					MillennialAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
				}

				@Override
				public void MMAdClickedToNewBrowser(MMAdView view) 
				{
					MillennialAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
				}

				@Override
				public void MMAdCachingCompleted(MMAdView view, boolean success) { }

				@Override
				public void MMAdFailed(MMAdView view) 
				{
					MillennialAdRequest.this.setStatus(STATUS_FAILED);
				}

				@Override
				public void MMAdOverlayLaunched(MMAdView view)
				{
					MillennialAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
				}

				@Override
				public void MMAdRequestIsCaching(MMAdView view) { }

				@Override
				public void MMAdReturned(MMAdView view) 
				{
					MillennialAdRequest.this.setStatus(STATUS_SUCCEEDED);
				}
			});

            // Start loading the ad
            mAdView.callForAd();
        }
    }

    /**
     * Gets a Millennial AdSize object accordingly to the provided AdSize constant.
     *
     * @param adSize The AdSizes constant value for the requested ad size.
     * @return An String that we use as Millennial AdSize instance associated with the specified size.
     */
    private final String getMillennialAdSize(int adSize)
    {
    	// Each of the four sizes maps to a Millennial ad type string. Any other value gives null,
    	// which is passed to the MMAdView constructor.
    	return (adSize == AdSizes.ADSIZE_BANNER ? "MMBannerAdTop" : 
    			(adSize == AdSizes.ADSIZE_BANNER_LARGE ? "MMBannerAdBottom" :
    			(adSize == AdSizes.ADSIZE_RECT ? "MMBannerAdRectangle" :
    			(adSize == AdSizes.ADSIZE_INTERSTITAL ? "MMFullScreenAdLaunch" :
    			null))));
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
            // A null lParams keeps the view's current params.
            mAdView.setLayoutParams(lParams);
        }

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
            // halt() is called before the reference is dropped to stop the view's ad activity.
            mAdView.halt();
            mAdView = null; 
        }
    }
}
