/*
 * Base for one ad network request: it records its start time and a status that AdViewManager
 * polls, while subclasses supply the ad view and how it attaches to a layout. The status moves
 * from waiting to started when startRequest runs, and setStatus is protected so subclasses can
 * report success or failure.
 */
package ap.advertisements;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdRequest {
	
    public static final int STATUS_WAITING = "waiting".hashCode();
	public static final int STATUS_STARTED = "started".hashCode();
	public static final int STATUS_SUCCEEDED = "succeeded".hashCode();
	public static final int STATUS_FAILED = "failed".hashCode();
	
	private int mStatus = STATUS_WAITING;
	public final long startTime;
		
	private AdViewManager mAdViewManager = null;
	
	protected int mGender = AdViewManager.GENDER_NEUTRAL;

	public AdRequest(AdViewManager adViewManager) {
		this.mAdViewManager = adViewManager;
		this.startTime = System.currentTimeMillis();
	}
	
	public void startRequest(Activity activity, int adSize, AdQueryOrder.AdService adService, boolean testMode) {
		setStatus(STATUS_STARTED);
	}
	
	/**
	 * Returning false makes AdViewManager attach the view only after the request succeeds.
	 */
	public boolean connectOnStartRequest() {
	    return true;
	}

	public abstract void connectViewToLayout(ViewGroup parentContainer, ViewGroup.LayoutParams layoutParams);
	public abstract void removeViewFromLayout(ViewGroup parentContainer);
	public abstract View getAdView();
	
	public final boolean isConnectedToLayout() {
	    View view = getAdView();
	    return view != null && view.getParent() != null;
	}
	
	public final int getGender() {
		return this.mGender;
	}
	 
	public final void setGender(int gender) {
		this.mGender = gender;
	}

    public final AdViewManager getAdViewManager() {
        return this.mAdViewManager;
    }
    
    public final int getStatus() {
        return this.mStatus;
	}
    
	protected final void setStatus(int status) {
        this.mStatus = status;
    }
	
	/**
	 * Milliseconds since construction, not since startRequest; AdViewManager compares it with the
	 * service timeout.
	 */
	public final long getUptime() {
	    return System.currentTimeMillis() - this.startTime;
	}

    public void dispose() {
        this.mAdViewManager = null;
    }
}
