/*
 * Splash screen that applies the saved language, starts an update check and then opens HomePage. A
 * timer posts message 1 every 500 ms after a 500 ms delay, and the handler opens HomePage and
 * cancels the timer on the first tick where VersionUpdateManager.isUpdate is false. Back and menu
 * keys are consumed meanwhile.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valleren.analysis.LXAnaServer;
import com.valleren.travel.R;
import com.valleren.travel.util.VersionUpdateManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LoadPage extends Activity {
	Timer timer = new Timer();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
		setContentView(R.layout.loadpage);
		LXAnaServer.onPause(LoadPage.this, "AppStart");//运营后台开始
//      刚进入程序读取本地语言设置，并初始化语言设置，避免进入程序是中文、之后又切换成英文的问题
		SharedPreferences userInfo = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
		// Defaults to zh_CN. Chinese values set the default locale to CHINA and English values set
		// it to ENGLISH; any other text leaves it unchanged.
		String userLanguage = userInfo.getString("userLanguage", ""+Locale.CHINA);
		if(userLanguage.equals(Locale.CHINA.toString())||userLanguage.equals(Locale.CHINESE.toString())||userLanguage.equals(Locale.SIMPLIFIED_CHINESE.toString())){
			Locale.setDefault(Locale.CHINA);
		}else if(userLanguage.equals(Locale.ENGLISH.toString())||userLanguage.equals(Locale.US.toString())){
			Locale.setDefault(Locale.ENGLISH);
		}
		// Set before the check, so the handler keeps waiting while the flag stays true.
		VersionUpdateManager.isUpdate = true;
		//检查是否更新版本
		VersionUpdateManager updateManager = new VersionUpdateManager(this);
		updateManager.checkUpdate();

		timer.schedule(task, 500, 500);
		
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if(!VersionUpdateManager.isUpdate){
					// 启动首页
					Intent intent = new Intent(LoadPage.this, HomePage.class);
					startActivity(intent);
					LoadPage.this.finish();
					timer.cancel();
				}
			}
			super.handleMessage(msg);
		}

	};

	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;

			// Runs on the timer thread; the handler, created with this activity, takes the message
			// on the main thread.
			handler.sendMessage(message);

		}
	};

	@Override
	protected void onDestroy() {
		// No tick outlives the splash, whether or not the update check has finished.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back and menu, so neither key leaves the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		LXAnaServer.onResume(LoadPage.this);//运营后台统计
		super.onResume();
	}
}
