package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Ad request wrapper class for Mobclix AdViews
 *
 */
public class MobclixAdRequest extends AdRequest
{
	/**
	 * In test mode this key is used in place of the service's ad unit ID.
	 */
	public static final String TEST_APPLICATION_KEY = "insert-your-application-key";
    private MobclixAdView mAdView = null;

    /**
     * Creates a new request for Mobclix with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public MobclixAdRequest(AdViewManager adViewManager)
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

        String appId = testMode ? TEST_APPLICATION_KEY : service.adUnitId;
        
        // The SDK session is stopped and re-created with the chosen ID on every call, so each
        // start can switch the app ID.
        Mobclix.onStop(adActivity);
        Mobclix.onCreateWithApplicationId(adActivity, appId);

        // Unlike the other wrappers, a new view is built on every call, replacing any earlier one
        // without cancelling it.
        this.mAdView = getAdViewByAdSize(adSize, adActivity);
        
        // Large banner and interstitial sizes give no view. No request is made and the status is
        // never set here.
        if (mAdView != null)
        {        
        	mAdView.setTestMode(testMode);
        	
        	// Sets the Adview listener reactions
         	mAdView.addMobclixAdViewListener(new MobclixAdViewListener()
        	{
				@Override
				public void onCustomAdTouchThrough(MobclixAdView adView, String touchData) { }

				@Override
				public void onAdClick(MobclixAdView adView) { }

				@Override
				public void onFailedLoad(MobclixAdView adView, int errorCode)
				{
					MobclixAdRequest.this.setStatus(STATUS_FAILED);
				}

				// Returning false declines every open allocation.
				@Override
				public boolean onOpenAllocationLoad(MobclixAdView adView, int allocationCode)
				{
					// Open allocations are not handled.
					return false;
				}

				@Override
				public void onSuccessfulLoad(MobclixAdView adView)
				{
					MobclixAdRequest.this.setStatus(STATUS_SUCCEEDED);
				}

				@Override
				public String keywords() { return null; }			
				@Override
				public String query() { return null; }
			});

        	mAdView.getAd();
        }
    }

    /**
     * Creates a AdView with the size requested.
     *
     * @param adSize The AdSizes constant value for the requested ad size.
     * @param adActivity The Activity in charge of the Ad View.
     * @return The Mobclix ad view for the size, or null if the size is not supported.
     */
    private final MobclixAdView getAdViewByAdSize(int adSize, Activity adActivity)
    {
		// Only banner and rectangle are supported; every other size value returns null.
		if (adSize == AdSizes.ADSIZE_BANNER) return new MobclixMMABannerXLAdView(adActivity);
		else if (adSize == AdSizes.ADSIZE_RECT) return new MobclixIABRectangleMAdView(adActivity);
		else return null;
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
            // This throws if the size was unsupported, because mAdView is null then.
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

        if (mAdView != null)
        {
        	// cancelAd() runs before the reference is cleared to stop any pending load.
        	this.mAdView.cancelAd();
        	this.mAdView = null;
        }
    }
}
