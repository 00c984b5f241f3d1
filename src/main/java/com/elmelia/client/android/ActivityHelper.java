/*
 * Abstract base for helpers that run an ad activity; it keeps the ad type, and subclasses handle
 * the window, keys, skip state and reset.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.view.KeyEvent;

abstract class ActivityHelper {

  int adType;

  ActivityHelper(Activity activity, String adTitle, int adType) {
    this.adType = adType;
  }
  
  ActivityHelper() {
	  
  }

  abstract void    setupWindow();
  abstract boolean onKeyPressed(int keyCode, KeyEvent event);
  abstract void  setSkipped(boolean skip);
  abstract void    resetAd();
}
