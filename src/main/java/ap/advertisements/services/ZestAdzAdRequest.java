/*
 * Wraps the ZestADZ ad view as an AdRequest: startRequest builds the view once, registers the ad
 * unit id through the static AdManager and maps the view's returned and failed callbacks onto the
 * request status, while the layout methods attach and detach that same view. startRequest must run
 * before connectViewToLayout, and dispose stops ad pulling and drops the view so the next start
 * builds a fresh one.
 */
package ap.advertisements.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ap.advertisements.AdQueryOrder;
import ap.advertisements.AdRequest;
import ap.advertisements.AdViewManager;

import com.zestadz.android.AdManager;
import com.zestadz.android.ZestADZAdView;
import com.zestadz.android.ZestadzAd;

public class ZestAdzAdRequest extends AdRequest {
    /**
     * Created on the first startRequest and cleared by dispose; null in between means no view
     * exists yet.
     */
    private ZestADZAdView mAdView = null;
    
    public ZestAdzAdRequest(AdViewManager adViewManager) {
        super(adViewManager);
    }

    @Override
    public final void startRequest(Activity currentContext, int adSize, AdQueryOrder.AdService remoteAdInfo, boolean isTestMode) {
        super.startRequest(currentContext, adSize, remoteAdInfo, isTestMode);
        
        // Repeated starts reuse the existing view, so the client id, listener and ad pull are set
        // up only once per view.
        if(mAdView == null) {
            AdManager.setadclientId(remoteAdInfo.adUnitId);
            
            mAdView = new ZestADZAdView(currentContext);
            mAdView.listener = new ZestADZAdView.ZestADZListener() {
                
                @Override
                public void AdReturned(ZestADZAdView view) {
                    setStatus(AdRequest.STATUS_SUCCEEDED);
                }
                
                @Override
                public void AdFailed(ZestADZAdView view) {
                    setStatus(AdRequest.STATUS_FAILED);
                }
            };
            
            mAdView.displayAd();
        }
    }

    @Override
    public void connectViewToLayout(ViewGroup layout, ViewGroup.LayoutParams defaultLayout) {
        if (defaultLayout != null) {
            mAdView.setLayoutParams(defaultLayout);
        }
        layout.addView(mAdView);
    }

    @Override
    public void removeViewFromLayout(ViewGroup layout) {
        layout.removeView(mAdView);
    }

    @Override
    public final View getAdView() {
        return mAdView;
    }

    @Override
    public final void dispose() {
        super.dispose();
        
        if(mAdView != null) {
            try {
                ZestadzAd.stopAdpull();
            } catch(Exception e) { }
            
            mAdView = null;
        }
    }

}
