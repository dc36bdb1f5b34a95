package com.valleren.travel.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures by URL on a worker thread and hands them over on the main thread. Loaded
 * pictures are kept, softly, in a cache shared by all loaders.
 */
public class AsyncImageLoader {

	/** Touched only on the main thread. */
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	public interface ImageCallback {
		/** drawable is null when the picture could not be loaded. */
		void imageLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * Returns the cached picture of imageUrl, or null after starting to load it; the callback
	 * then gets it on the main thread.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> reference = imageCache.get(imageUrl);
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			L.e("image " + imageUrl + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
