/*
 * Runnable that adds the owner's action view to its bottom bar with the stored layout params,
 * skipping this when no bottom bar exists.
 */
package com.elmelia.client.android;

final class AddActionViewTask implements Runnable
{
	private BannerWebView owner;
	
	AddActionViewTask(BannerWebView owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		if (owner.bottomBar != null)
		{
			owner.bottomBar.addView(owner.actionView, owner.actionParams);
		}
	}
}
