/*
 * Application subclass that, on start, sets up LXAnaServer real-time reporting, applies the stored
 * userLanguage as the default Locale, and records itself for getInstance. initEngineManager
 * creates BMapManager lazily and initializes it with strKey. MyGeneralListener shows error toasts
 * through the static instance and clears m_bKeyRight on permission code 300.
 * onConfigurationChanged reapplies the stored language to the resources as well. A Handler can
 * also be stored and fetched through the tab handler accessors.
 */
package com.valleren.travel.map;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.valleren.analysis.LXAnaServer;

import java.util.Locale;

public class DemoApplication extends Application {

	private static DemoApplication mInstance = null;
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

	private Handler mHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LXAnaServer.setDefaultReportPolicy(this, LXAnaServer.SEND_REALTIME, 0);
		LXAnaServer.postClientData(this);
		
		SharedPreferences spf = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		String str = spf.getString("userLanguage", "zh");

		// Only the first two characters are compared, so "zh_CN" gives simplified Chinese and "en"
		// gives US; the stored value must hold at least two characters.
		Locale appLoc = str.subSequence(0, 2).toString().equals("zh") ? Locale.SIMPLIFIED_CHINESE
				: Locale.US;
		Locale.setDefault(appLoc);

		// Until this runs getInstance returns null, and the listener's toasts depend on it.
		mInstance = this;
	}

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// init runs on every call, even when the manager already existed; a false result only
		// shows a toast.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(
					DemoApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static DemoApplication getInstance() {     
		return mInstance;
	}

	public Handler getTabHandler() {
		return this.mHandler;
	}

	public void setTabHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Code 2 shows a network error toast, 3 asks for valid search terms, and any other
			// code is ignored.
			if (iError == 2) {
				Toast.makeText(
						DemoApplication.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(
						DemoApplication.getInstance().getApplicationContext(),
						"输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(
						DemoApplication.getInstance().getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				// Nothing in this class sets the flag back to true.
				DemoApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final SharedPreferences spf = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String str = spf.getString("userLanguage", "zh");
		Locale appLoc = str.subSequence(0, 2).toString().equals("zh") ? Locale.SIMPLIFIED_CHINESE
				: Locale.US;
		Locale.setDefault(appLoc);
		// Unlike onCreate, this also updates the resources' locale, so strings resolve in the
		// chosen language.
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = appLoc;
		getResources().updateConfiguration(config, dm);
	}

}
