/*
 * Handler that, on message 1, makes the bitmap in the message the close button's background on the
 * given banner view, and builds the button's layout from the width and height in the message's
 * bundle.
 */
package com.elmelia.client.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

final class AdImageHandler extends Handler {
	private BannerWebView adView;

	AdImageHandler (BannerWebView adView) {
		super();
		this.adView = adView;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			Bundle bundle = msg.getData();
			int sWidth = bundle.getInt("width");
			int sHeight = bundle.getInt("height");
			Bitmap bitmap = (Bitmap)msg.obj;
			adView.closeButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
			adView.closeParams = new RelativeLayout.LayoutParams(sWidth,sHeight);
			// Moves the close button down by the view's statusBarHeight and pins it to the left
			// edge.
			adView.closeParams.topMargin = adView.statusBarHeight;
			adView.closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		}
	}

}
