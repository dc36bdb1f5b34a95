// Stand-in for the Baidu map SDK's MKOfflineMap: downloads of city maps for offline use. The
// cities are the capitals table's and the other cities that the app offers for download; a
// download advances in steps on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Capitals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	/** Listener event: a download advanced; its state is the city id. */
	private static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final int STEP = 25;
	private static final long STEP_MILLIS = 200;
	/** The cities under a province that the app's server offers, beyond the capitals. */
	private static final String[] OTHER_CITIES = { "深圳" };

	/** The maps on the device, by city id; they outlive the screens that download them. */
	private static final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Runnable> downloads = new HashMap<Integer, Runnable>();
	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * The cities whose name begins with the key: callers pass names cut short (the city chooser
	 * drops a name's last character).
	 * City ids are the capitals table's rows counted from 1, then the other cities.
	 */
	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (int id = 1; id <= Capitals.size() + OTHER_CITIES.length; id++) {
			if (name(id).startsWith(cityName)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = id;
				record.cityName = name(id);
				records.add(record);
			}
		}
		return records;
	}

	public boolean start(final int cityID) {
		if (cityID < 1 || cityID > Capitals.size() + OTHER_CITIES.length) {
			return false;
		}
		if (downloads.containsKey(cityID)) {
			return true;
		}
		if (!local.containsKey(cityID)) {
			MKOLUpdateElement element = new MKOLUpdateElement();
			element.cityID = cityID;
			element.cityName = name(cityID);
			local.put(cityID, element);
		}
		Runnable step = new Runnable() {
			public void run() {
				MKOLUpdateElement element = local.get(cityID);
				element.ratio = Math.min(100, element.ratio + STEP);
				if (element.ratio < 100) {
					handler.postDelayed(this, STEP_MILLIS);
				} else {
					downloads.remove(cityID);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}
		};
		downloads.put(cityID, step);
		handler.postDelayed(step, STEP_MILLIS);
		return true;
	}

	public boolean pause(int cityID) {
		Runnable step = downloads.remove(cityID);
		if (step == null) {
			return false;
		}
		handler.removeCallbacks(step);
		return true;
	}

	public boolean remove(int cityID) {
		pause(cityID);
		return local.remove(cityID) != null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return local.get(cityID);
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(local.values());
	}

	private static String name(int cityID) {
		return cityID <= Capitals.size() ? Capitals.capital(cityID - 1) : OTHER_CITIES[cityID - Capitals.size() - 1];
	}

	public void destroy() {
		for (Runnable step : downloads.values()) {
			handler.removeCallbacks(step);
		}
		downloads.clear();
	}
}
