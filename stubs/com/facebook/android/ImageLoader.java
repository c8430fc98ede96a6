/*
 * Small working replacement for the image loader that the app calls beside Facebook's SDK: it
 * downloads and decodes a picture off the UI thread, then shows it unless its view has been given
 * another url since.
 */
package com.facebook.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	/** The url that each view was last given; read and written on the UI thread only. */
	private final Map<ImageView, String> urls = new WeakHashMap<ImageView, String>();
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView view) {
		view.setImageDrawable(null);
		urls.put(view, url);
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					handler.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(urls.get(view))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// A failed load leaves the view empty.
				}
			}
		}.start();
	}
}
