package com.valleren.travel.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files for the list caches, dip conversion and images shown from a URL.
 */
public class FileUtil {

	/**
	 * Reads back an object written by saveFile. Null when the file is absent or cannot be read.
	 */
	public static Object getFile(String path) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Serializes object into dir + name, creating dir first. Throws when the object cannot be
	 * serialized or the file cannot be written.
	 */
	public static void saveFile(String dir, String name, Object object) throws IOException {
		new File(dir).mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Shows defaultRes at once, then the picture at url once the loader has it.
	 */
	public static void setImage(final ImageView imageView, String url, AsyncImageLoader loader, int defaultRes) {
		imageView.setImageResource(defaultRes);
		Drawable cached = loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				}
			}
		});
		if (cached != null) {
			imageView.setImageDrawable(cached);
		}
	}
}
