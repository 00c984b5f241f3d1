package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.Application;
import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdViewManager;
import ap.common.Convert;

import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

/**
 * Ad request wrapper class for JumpTap
 *
 */
public class JumpTapAdRequest extends AdRequest
{
    /**
     * mInterstitialAd is only read in dispose within this class.
     */
    private JtAdInterstitial mInterstitialAd = null;
    private JtAdView mAdView = null;
    private JtAdWidgetSettings mAdWidget = null;
    // Marks when request have failed and not to send any further request to JumpTap Ads for current ad request
    private boolean failed = false;

    /**
     * Creates a new request for JumpTap with the given AdViewManager that will raise
     * Ad related events received.
     *
     * @param adViewManager The AdViewManager associated with the AdView and that will raise events of Ad requests.
     */
    public JumpTapAdRequest(AdViewManager adViewManager)
    {
        super(adViewManager);
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#startRequest(android.app.Activity, int, ap.advertisements.AdQueryOrder.AdService, boolean)
     */
    @Override
    public void startRequest(Activity adActivity, int adSize, AdQueryOrder.AdService service, boolean testMode)
    {
        super.startRequest(adActivity, adSize, service, testMode);

        if (!failed)
        {
            // Creates a new Ad view
            if (mAdView == null)
            {
                mAdWidget = JtAdWidgetSettingsFactory.createWidgetSettings();
                mAdWidget.setPublisherId(service.adUnitId);
                // The application ID and version are set unless arguments[2] exists and converts
                // to true.
                if (service.arguments == null || service.arguments.length < 3 || !Convert.toBoolean(service.arguments[2]))
                {
                    mAdWidget.setApplicationId(Application.strPackageName);
                    mAdWidget.setApplicationVersion(Application.strPackageVersion);
                }
                // This needs at least two arguments; a null or shorter array fails here, unlike
                // the guarded check above.
                mAdWidget.setSiteId(service.arguments[0]);
                mAdWidget.setSpotId(service.arguments[1]);

                // If the constructor throws, mAdView stays null, so connectViewToLayout will get a
                // null view.
                try {
                    // Creates a new Ad view
                    mAdView = new JtAdView(adActivity, mAdWidget);
                    // Listen for Ad events
                    mAdView.setAdViewListener(new JtAdViewListener()
                    {
                        @Override
                        public void onAdError(JtAdView adView, int id, int errorCode)
                        {
                            // Errors and "no ad found" both map to STATUS_FAILED; only onNewAd
                            // gives success.
                            JumpTapAdRequest.this.setStatus(STATUS_FAILED);
                        }

                        @Override
                        public void onBeginAdInteraction(JtAdView adView, int id) { }

                        @Override
                        public void onEndAdInteraction(JtAdView adView, int id) { }

                        @Override
                        public void onFocusChange(JtAdView adView, int id, boolean hasFocus) { }

                        @Override
                        public void onHide(JtAdView adView, int id) { }

                        @Override
                        public void onInterstitialDismissed(JtAdView adView, int id) { }

                        @Override
                        public void onNewAd(JtAdView adView, int id, String content)
                        {
                            JumpTapAdRequest.this.setStatus(STATUS_SUCCEEDED);
                        }

                        @Override
                        public void onNoAdFound(JtAdView adView, int id)
                        {
                            JumpTapAdRequest.this.setStatus(STATUS_FAILED);
                        }
                    });

                    // Fire a new Ad search action
                    mAdView.refreshAd();

                } catch (JtException e) {
                    // On failure the status is set and further requests are blocked through the
                    // failed flag.
                    this.setStatus(STATUS_FAILED);
                    failed = true;
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#connectOnStartRequest()
     */
    @Override
    public boolean connectOnStartRequest()
    {
        // We shall not connect the view on execution.
        // This behavior is reserved to origins that do not require us to obtain a view and
        // connect it on the target before we try to reach for AD content.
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
            mAdView.setLayoutParams(lParams);
        }
        // This requires a view created by startRequest; after a JtException or dispose, mAdView is
        // null.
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
    public View getAdView() 
    {
        return mAdView;
    }

    /*
     * (non-Javadoc)
     * @see ap.advertisements.AdRequest#dispose()
     */
    @Override
    public void dispose()
    {
        super.dispose();

        // Clean the widget object, if created
        if (mAdWidget != null) 
        {
            mAdWidget = null; 
        }

        // Clean the view
        if (mAdView != null)
        {
            // Unlike the other wrappers, no listener is detached and the view is not stopped; it
            // is only dereferenced.
            mAdView = null;
        }

        // Clean any interstitial Ad created
        if (mInterstitialAd != null) 
        { 
            // dismiss() runs before the reference is dropped so any interstitial still showing is
            // closed.
            mInterstitialAd.dismiss();
            mInterstitialAd = null; 
        }
    }
}
