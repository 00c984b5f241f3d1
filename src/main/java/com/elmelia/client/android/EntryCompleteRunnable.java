/*
 * Runs after the entry animation: dims the owner's background, makes the web view's background
 * transparent, then reports the ad as shown.
 */
package com.elmelia.client.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

final class EntryCompleteRunnable implements Runnable
{
	private EntryAnimationListener owner;
	private final BannerWebView.AdCallback callback;
	
	EntryCompleteRunnable(EntryAnimationListener owner, BannerWebView.AdCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}
	
	public final void run()
	{
		ColorDrawable d = new ColorDrawable(Color.BLACK);
		// An alpha of 128 out of 255 makes the black backdrop about half transparent.
		d.setAlpha(128);

		owner.outer.setBackgroundDrawable(d);
		owner.outer.webView.setBackgroundColor(Color.TRANSPARENT);
		
		callback.onAdShown(owner.outer.params);
	}
}
