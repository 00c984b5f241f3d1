/*
 * Wraps a shared GoogleAnalyticsTracker so an app can open a session, record page views, custom
 * variables and events, and send queued hits. A flag notes whether a page view or custom variable
 * was tracked since the last dispatch, so dispatch, stopSession and dispose only push data when
 * some is pending.
 */
package ap;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class Analytics {
    
	private GoogleAnalyticsTracker mTracker = null;
	private Context mContext = null;
	
	/**
	 * True when nothing is pending; it starts true, so a dispatch before any tracking does
	 * nothing.
	 */
	private boolean _sessionDispatched = true;
	
	public Analytics(Context applicationContext) {
        this.mContext = applicationContext;
        
        if(mTracker == null) mTracker = GoogleAnalyticsTracker.getInstance();
	}
	
	public final void openSession(String googleAnalyticsId) {
		this.mTracker.startNewSession(googleAnalyticsId, this.mContext);
	}
	
	public final void stopSession() {
		this.dispatch();
		this.mTracker.stopSession();
	}
	
	public final void dispatch() {
		if(!_sessionDispatched) {
			this.mTracker.dispatch();
			_sessionDispatched = true;
		}
	}
	
	public final void trackActivity(String activityName) {
		_sessionDispatched = false;
		this.mTracker.trackPageView(activityName);
	}
	
	public final void setCustomVariable(int index, String name, String value) {
		_sessionDispatched = false;
		this.mTracker.setCustomVar(index, name, value);
	}
	
	public final void trackEvent(String category, String action, String label, int value) {
		this.mTracker.trackEvent(category, action, label, value);
	}

	public final void dispose() {
		dispatch();
		this.mTracker.stopSession();
		this.mContext = null;
	}
}
