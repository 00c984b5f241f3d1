/*
 * When the exit animation ends, posts a task that clears the given layout, destroys the owner's
 * web view and reports the ad closed.
 */
package com.elmelia.client.android;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ExitAnimationListener implements Animation.AnimationListener
{
	final BannerWebView outer;
	private final RelativeLayout layout;
	private final BannerWebView.AdCallback callback;
	
	ExitAnimationListener(BannerWebView owner, RelativeLayout rlayout, BannerWebView.AdCallback callback)
	{
		outer = owner;
		layout = rlayout;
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
		outer.post
		(
			new Runnable()
			{
				private ExitAnimationListener owner = ExitAnimationListener.this;
				
				public final void run()
				{
					// The layout is emptied before the web view is destroyed, and the callback
					// fires only after both steps.
					layout.removeAllViews();
					owner.outer.destroyWebView();
					callback.onAdClosed(true);
				}
			}
		);
	}
}
