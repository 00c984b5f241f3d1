package com.elmelia.client.android;

import android.webkit.JavascriptInterface;

/**
 * Registered on the ad WebView as "Elmelia"; the page calls Elmelia.loaded() when the ad has loaded.
 */
public class JsBridge {
  private JsBridgeListener listener;

  public interface JsBridgeListener {
    void onAdLoaded();
  }

  JsBridge(JsBridgeListener listener) {
    this.listener = listener;
  }

  @JavascriptInterface
  public void loaded() {
    listener.onAdLoaded();
  }
}
