package com.valleren.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage statistics for the operators' back end: events (onPause with a name and an optional
 * value; the event "position" carries the user's position), activity sessions (onResume) and the
 * client data, posted as forms to the stats host. What cannot be sent yet waits in files under
 * the app's files folder and goes with the next post.
 */
public class LXAnaServer {

	/** Report policies: records wait for the next start (or the upload interval), or go at once. */
	public static final int SEND_ON_START = 0;
	public static final int SEND_REALTIME = 1;

	private static final String TAG = "LXAnaServer";
	private static final String KEY_LAST_SEND = "last_send_time";
	private static final String KEY_SESSION_ID = "session_id";
	private static final String KEY_LAST_RECORD = "last_record_time";

	/** One worker keeps the posts in order and off the main thread. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	/** policy is SEND_ON_START or SEND_REALTIME; interval, in minutes, also sends waiting records. */
	public static void setDefaultReportPolicy(Context context, int policy, int interval) {
		settings(context).edit().putInt(AnaConstants.SETTING_SEND_STRATEGY, policy)
				.putInt(AnaConstants.DEFAULT_UPLOAD_INTERVAL, interval).commit();
	}

	/** Posts the client data once per app version, then whatever records still wait. */
	public static void postClientData(Context context) {
		final Context app = context.getApplicationContext();
		sender.execute(new Runnable() {
			@Override
			public void run() {
				String version = versionName(app);
				if (!version.equals(settings(app).getString(AnaConstants.SETTING_USERINFO_SENDED, ""))
						&& send(app, AnaConstants.clientDataUrl, null, clientData(app), true)) {
					settings(app).edit().putString(AnaConstants.SETTING_USERINFO_SENDED, version).commit();
				}
				send(app, AnaConstants.eventUrl, AnaConstants.FILE_NAME_EVENT, null, true);
				send(app, AnaConstants.positionUrl, AnaConstants.FILE_NAME_POSITION, null, true);
			}
		});
	}

	public static void onPause(Context context, String eventId) {
		onPause(context, eventId, "");
	}

	/** Records the event eventId with its value, such as ("food", shop id) or ("AppStart"). */
	public static void onPause(Context context, String eventId, String value) {
		JSONObject record = record(context);
		put(record, "event_id", eventId);
		put(record, "label", value);
		if ("position".equals(eventId)) {
			post(context, AnaConstants.positionUrl, AnaConstants.FILE_NAME_POSITION, record);
		} else {
			post(context, AnaConstants.eventUrl, AnaConstants.FILE_NAME_EVENT, record);
		}
	}

	/**
	 * Records that an activity came to the front, in the current session: one that saw no record
	 * for more than kContinueSessionMillis ends, and a new one starts.
	 */
	public static void onResume(Context context) {
		SharedPreferences settings = settings(context);
		long now = System.currentTimeMillis();
		String session = settings.getString(KEY_SESSION_ID, null);
		if (session == null || now - settings.getLong(KEY_LAST_RECORD, 0) > AnaConstants.kContinueSessionMillis) {
			session = Long.toHexString(now);
			settings.edit().putString(KEY_SESSION_ID, session).commit();
		}
		JSONObject record = record(context);
		put(record, "session_id", session);
		post(context, AnaConstants.activityUrl, AnaConstants.FILE_NAME_EVENT, record);
	}

	private static JSONObject record(Context context) {
		long now = System.currentTimeMillis();
		settings(context).edit().putLong(KEY_LAST_RECORD, now).commit();
		JSONObject record = new JSONObject();
		put(record, "activity", context.getClass().getName());
		put(record, "time", time(now));
		put(record, "version", versionName(context));
		return record;
	}

	private static void post(Context context, final String url, final String fileName, final JSONObject record) {
		final Context app = context.getApplicationContext();
		sender.execute(new Runnable() {
			@Override
			public void run() {
				send(app, url, fileName, record, sendNow(app));
			}
		});
	}

	private static boolean sendNow(Context context) {
		SharedPreferences settings = settings(context);
		if (settings.getInt(AnaConstants.SETTING_SEND_STRATEGY, SEND_REALTIME) == SEND_REALTIME) {
			return true;
		}
		int minutes = settings.getInt(AnaConstants.DEFAULT_UPLOAD_INTERVAL, 0);
		return minutes > 0 && System.currentTimeMillis() - settings.getLong(KEY_LAST_SEND, 0) >= minutes * 60000L;
	}

	/**
	 * Sends the records waiting in fileName (none without a file name) with record (if any) to
	 * url when now is true. On success the file goes; otherwise record joins it. True when sent.
	 */
	private static boolean send(Context context, String url, String fileName, JSONObject record, boolean now) {
		synchronized (AnaConstants.saveOnlineConfigMutex) {
			File file = fileName == null ? null
					: new File(new File(context.getFilesDir(), AnaConstants.FOLDER_NAME), fileName);
			JSONArray data = new JSONArray();
			try {
				if (file != null && file.exists()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
					for (String line; (line = reader.readLine()) != null;) {
						data.put(new JSONObject(line));
					}
					reader.close();
				}
				if (record != null) {
					data.put(record);
				}
				if (data.length() == 0) {
					return false;
				}
				if (now && post(context, url, data.toString()) == UpdateStatus.Yes) {
					settings(context).edit().putLong(KEY_LAST_SEND, System.currentTimeMillis()).commit();
					if (file != null) {
						file.delete();
					}
					return true;
				}
				if (file != null && record != null) {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file, true);
					out.write((record.toString() + "\n").getBytes("UTF-8"));
					out.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "statistics not kept: " + e);
			}
			return false;
		}
	}

	/** Posts data as a form; UpdateStatus.Yes when the host took it. */
	private static int post(Context context, String url, String data) {
		int status;
		try {
			String form = AnaConstants.HTTP_PARAM_DATA + "=" + URLEncoder.encode(data, "UTF-8") + "&"
					+ AnaConstants.HTTP_PARAM_APPKEY + "=" + URLEncoder.encode(metaData(context, AnaConstants.LX_APPKEY), "UTF-8") + "&"
					+ AnaConstants.HTTP_PARAM_MOBILEID + "=" + URLEncoder.encode(mobileId(context), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? UpdateStatus.Yes : UpdateStatus.No;
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			status = UpdateStatus.Timeout;
		} catch (IOException e) {
			status = UpdateStatus.No;
		}
		if (AnaConstants.DebugMode) {
			Log.d(TAG, url + " -> " + status);
		}
		return status;
	}

	private static JSONObject clientData(Context context) {
		JSONObject data = new JSONObject();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		put(data, "appkey", metaData(context, AnaConstants.LX_APPKEY));
		put(data, "channel", metaData(context, AnaConstants.LX_CHENNAL));
		put(data, "client_name", metaData(context, AnaConstants.LX_CLIENT_NAME));
		put(data, "version", versionName(context));
		put(data, "package", context.getPackageName());
		put(data, "os", "android");
		put(data, "os_version", Build.VERSION.RELEASE);
		put(data, "manufacturer", Build.MANUFACTURER);
		put(data, "device_model", Build.MODEL);
		put(data, "resolution", dm.widthPixels + "*" + dm.heightPixels);
		put(data, "language", Locale.getDefault().toString());
		put(data, "cpu", cpu());
		put(data, "time", time(System.currentTimeMillis()));
		return data;
	}

	/** The processor's name from /proc/cpuinfo, or "". */
	private static String cpu() {
		try {
			for (String line : new CMDExecute().run(new String[] { "cat", "/proc/cpuinfo" }, "/").split("\n")) {
				if (line.startsWith("Processor") || line.startsWith("model name") || line.startsWith("Hardware")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "no cpu info: " + e);
		}
		return "";
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(AnaConstants.LX_ANALYSIS_SETTING, Context.MODE_PRIVATE);
	}

	private static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static String metaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static String mobileId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
