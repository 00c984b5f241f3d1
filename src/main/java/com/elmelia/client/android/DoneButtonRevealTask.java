/*
 * Runnable that switches the owner's done button to VISIBLE; the button must already exist when it
 * runs.
 */
package com.elmelia.client.android;

import android.view.View;

final class DoneButtonRevealTask implements Runnable
{
	private BannerWebView owner;
	
	DoneButtonRevealTask(BannerWebView owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.doneButton.setVisibility(View.VISIBLE);
	}
}
