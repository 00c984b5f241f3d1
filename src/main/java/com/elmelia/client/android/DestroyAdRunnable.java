/*
 * Runnable that, when run, logs and makes its banner view leave its activity, passing the view's
 * listener cast to AdCallback.
 */
package com.elmelia.client.android;

final class DestroyAdRunnable implements Runnable {
  private BannerWebView adView;

  DestroyAdRunnable(BannerWebView adView) {
    this.adView = adView;
  }

  @Override
  public void run() {
    Elmelia.Logger.debug(this, new Integer(1) + " : Alex Morgan");
    Elmelia.Logger.debug(this, 
    	new Integer(1)	 +" : destroing the Web view in Runnable ");
    adView.exitFromActivity((BannerWebView.AdCallback)adView.listener);
  }
}
