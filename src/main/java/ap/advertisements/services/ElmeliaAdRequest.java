package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOAdObject;
import com.elmelia.client.android.VDOBannerView;

/**
 * Ad request wrapper class for Elmelia
 *
 */
public class ElmeliaAdRequest extends AdRequest
{
    /**
     * The view is created once per instance. The listener and ad session are global to the VDO
     * class, not tied to this view.
     */
    private VDOBannerView mAdView = null;
    
    /**
     * Creates a new request for Elmelia with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public ElmeliaAdRequest(AdViewManager adViewManager)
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
            mAdView = new VDOBannerView(adActivity, this.getElmeliaAdSize(adSize), 0);
            
            // Sets the Adview listener reactions
             VDO.setListener(new VDO.AdEventListener()
            {
				@Override
				public void playedPreApp(VDOAdObject adObject) { }

				@Override
				public void playedInApp(VDOAdObject adObject) { }

				@Override
				public void noPreApp(VDOAdObject adObject) { }

				@Override
				public void noInApp(VDOAdObject adObject) { }

				@Override
				public void noBanner(VDOBannerView bannerView)
				{
					ElmeliaAdRequest.this.setStatus(STATUS_FAILED);
				}

				@Override
				public void interstitialWillShow(VDOAdObject adObject) { }

				@Override
				public void interstitialDidDismiss(VDOAdObject adObject) { }

				@Override
				public void displayedBanner(VDOBannerView bannerView) 
				{ 
					ElmeliaAdRequest.this.setStatus(STATUS_SUCCEEDED);
				}

				@Override
				public void bannerTapStarted(VDOBannerView bannerView) { }

				@Override
				public void bannerTapEnded(VDOBannerView bannerView) { }
			});

             // Initialize the VDO interface with our id and starts Ad loading
             VDO.initialize(service.adUnitId, adActivity.getApplicationContext());
        }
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
            mAdView.setLayoutParams(lParams);
        }

        // This requires startRequest to have created mAdView.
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
     * Gets a Elmelia AdSize object accordingly to the provided AdSize constant.
     *
     * @param adSize The AdSizes constant value for the requested ad size.
     * @return An String that we use as Elmelia AdSize instance associated with the specified size.
     */
    private final String getElmeliaAdSize(int adSize)
    {
    	return (adSize == AdSizes.ADSIZE_BANNER ? VDO.STANDARD_BANNER : 
    			(adSize == AdSizes.ADSIZE_RECT ? VDO.RECTANGLE_BANNER :
    			null));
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
            // The global listener is cleared before closing, so the close itself triggers no
            // callback into this instance.
            VDO.setListener(null);
            VDO.closeAd();
            mAdView = null; 
        }
    }
}
