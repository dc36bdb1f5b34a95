// Stand-in for the Baidu map SDK's BMapManager: the engine that checks the app's key.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	/** Permission state for a key that could not be verified. */
	private static final int KEY_NOT_VERIFIED = 300;

	public BMapManager(Context context) {
	}

	/**
	 * Starts the engine. No key service can be reached here, so no key is verified: the listener
	 * hears that later, on the main looper, as the real check would report it.
	 */
	public boolean init(String strKey, final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetPermissionState(KEY_NOT_VERIFIED);
			}
		});
		return true;
	}
}
