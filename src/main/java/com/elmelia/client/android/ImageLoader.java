package com.elmelia.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts itself from the constructor, so the listener is called on this background thread.
 */
final class ImageLoader extends Thread {
	private ImageLoadListener listener;

	private String imageUrl;

	//Callback for a finished image load
	interface ImageLoadListener {
		void onImageLoaded(String baseUrl, Bitmap bmp, int wd, int ht);
	}
	public ImageLoader(String url, ImageLoadListener listener) {
		imageUrl = url;
		this.listener = listener;
		this.start();
	}

	@Override
	public final void run() {
		
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connecton = (HttpURLConnection) url.openConnection();
			connecton.setDoInput(true);
			connecton.connect();
			InputStream input =  connecton.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			// A stream that cannot be decoded gives a null bitmap, which is passed on
			// with zero size, as for a failed load.
			listener.onImageLoaded(imageUrl,bitmap, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
		}
		catch (IOException e) {
			listener.onImageLoaded(imageUrl, null, 0, 0);
		}
	}
}
