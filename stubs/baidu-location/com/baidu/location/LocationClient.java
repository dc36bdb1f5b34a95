// Stand-in for the Baidu location SDK's LocationClient. The device's position is the JVM system
// property travel.location ("lat,lon"); without it there is no fix and listeners hear nothing. As on a
// device, a fix takes a moment (FIX_MILLIS) before it reaches the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Capitals;

import java.util.ArrayList;

public class LocationClient {
	private static final long FIX_MILLIS = 300;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating; the first fix comes later on the main looper. */
	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks a started client for another fix. */
	public void requestLocation() {
		if (started) {
			postFix();
		}
	}

	private void postFix() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(FIX_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
				deliverFix();
			}
		}.start();
	}

	private void deliverFix() {
		handler.post(new Runnable() {
			public void run() {
				String position = System.getProperty("travel.location");
				if (!started || position == null) {
					return;
				}
				String[] latLon = position.split(",");
				double lat = Double.parseDouble(latLon[0].trim());
				double lon = Double.parseDouble(latLon[1].trim());
				String addr = null;
				if ("all".equals(option.addrType)) {
					int i = Capitals.nearest(lat, lon);
					addr = Capitals.province(i).startsWith(Capitals.capital(i)) ? Capitals.province(i)
							: Capitals.province(i) + Capitals.capital(i) + "市";
				}
				BDLocation location = new BDLocation(lat, lon, addr);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
