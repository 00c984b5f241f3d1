/*
 * Waits for an entry animation to end, then hands the remaining setup to EntryCompleteRunnable.
 */
package com.elmelia.client.android;

import android.view.animation.Animation;

final class EntryAnimationListener implements Animation.AnimationListener
{
	final BannerWebView outer;
	private final BannerWebView.AdCallback callback;
	
	EntryAnimationListener(BannerWebView owner, BannerWebView.AdCallback callback)
	{
		outer = owner;
		this.callback = callback;
	}
	
	public final void onAnimationStart(Animation a)
	{

	}

	public final void onAnimationRepeat(Animation a)
	{

	}

	public final void onAnimationEnd(Animation a)
	{
		// Posting puts the work on the view's message queue rather than running it inside the
		// animation callback itself.
		outer.post(new EntryCompleteRunnable(this, callback));
	}
}
