/*
 * Same action as CloseClickListener: makes the owner exit, passing its listener cast to
 * AdCallback.
 */
package com.elmelia.client.android;

import android.view.View;

final class SkipClickListener implements View.OnClickListener
{
	private BannerWebView owner;
	
	SkipClickListener(BannerWebView owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(View v)
	{
		owner.exitFromActivity((BannerWebView.AdCallback)owner.listener);
	}
}
