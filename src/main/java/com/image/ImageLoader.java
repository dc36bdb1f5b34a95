package com.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews off the main thread, keeping them in a memory cache and
 * as files in the app's Travel folder (which Settings' "clear cache" empties), so a picture is fetched
 * from its server once.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** Shared by all loaders; sized to an eighth of the heap, counted in KB. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/** The URL each view should show last; a view reused for another row drops older loads. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "Travel");
	}

	/**
	 * Shows the picture of url in imageView: at once from memory, else it is read from the file
	 * cache or the server in the background. With isLoadOnlyFromCache only memory is used.
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (isLoadOnlyFromCache) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(imageViews.get(imageView))) {
					return;
				}
				final Bitmap loaded = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * The picture of url, from memory, the file cache or the server (waits for it); null when it
	 * cannot be had.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getFilePath(url);
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			try {
				download(url, file);
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				Log.e(TAG, "cannot load " + url + ": " + e);
				file.delete();
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/** The cache file of url's picture (it exists once the picture was loaded). */
	public File getFilePath(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// Written aside and renamed, so no reader sees half a file.
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + "." + Thread.currentThread().getId());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
