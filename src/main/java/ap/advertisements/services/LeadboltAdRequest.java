package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdViewManager;

import com.Leadbolt.AdController;

/**
 * Ad request wrapper class for Leadbolt Ad Universal
 *
 */
public class LeadboltAdRequest extends AdRequest
{
    /**
     * The controller stays null until startRequest and returns to null in dispose. A null
     * controller lets the next startRequest create a new one.
     */
    private com.Leadbolt.AdController mAdController = null;

    /**
     * Creates a new request for Leadbolt with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public LeadboltAdRequest(AdViewManager adViewManager)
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
        if (mAdController == null)
        {
            // The adSize and testMode arguments are not used; the controller is configured only by
            // its ad unit ID.
            this.mAdController = new AdController(adActivity, service.adUnitId, new com.Leadbolt.AdListener()
            {
                @Override
                public void onAdLoaded() {
                    LeadboltAdRequest.this.setStatus(STATUS_SUCCEEDED);
                }

                @Override
                public void onAdFailed() {
                    LeadboltAdRequest.this.setStatus(STATUS_FAILED);
                }

                @Override
                public void onAdProgress() {  }
                
                @Override
                public void onAdCompleted()
                {
                    // The Ad has completed, we are back on foreground
                    LeadboltAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onReturnToApplication();
                }

                @Override
                public void onAdClosed()
                {
                    // The AD was closed by the user, we are back on foreground
                    LeadboltAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onReturnToApplication();
                }

                @Override
                public void onAdClicked()
                {
                    // An Ad was clicked and the AD overlay is being shown
                    LeadboltAdRequest.this.getAdViewManager().getAdViewManagerEventHandler().onLeaveApplication();
                }
            });

            // Start loading the ad
            this.mAdController.loadAd();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#connectViewToLayout(android.view.ViewGroup, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void connectViewToLayout(ViewGroup viewLayout, ViewGroup.LayoutParams lParams)
    {
        // The cast requires viewLayout to be a RelativeLayout; any other ViewGroup throws
        // ClassCastException.
        mAdController.setLayout((RelativeLayout) viewLayout);
        
        if (lParams != null)
        {
            // Try to set the Ad view params to the new ones
            int count = viewLayout.getChildCount();
            // The controller adds its own views. Every WebView child of the layout gets lParams,
            // including WebViews that are not ads.
            for (int nChild = 0; nChild < count; nChild++) 
            { 
                View child = viewLayout.getChildAt(nChild);
                if (child instanceof WebView) { child.setLayoutParams(lParams); }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#removeViewFromLayout(android.view.ViewGroup)
     */
    @Override
    public void removeViewFromLayout(ViewGroup viewLayout)
    {
        // The layout is detached through the controller rather than by removing views; getAdView
        // returns null.
        mAdController.setLayout(null);
    }
    
    /**
     * Gets the Ad Banner view we create for the Ad content.
     * @return Always null, the Leadbolt controller places its own views into the layout.
     */
    @Override
    public final View getAdView() 
    {
        return null;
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
        if (mAdController != null)
        { 
            try
            {
                // destroyAd errors are swallowed so dispose always finishes and clears the
                // reference.
                mAdController.destroyAd();
            }
            catch (Exception e) { }
            mAdController = null;
        }
    }
}
