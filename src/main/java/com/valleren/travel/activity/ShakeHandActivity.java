/*
 * Rocks a hand picture while waiting for a shake, then opens ShakeFoodActivity for the same "kind"
 * and closes itself. A timer ticks every 600 ms and posts message 1 to handler, which redraws the
 * picture turned +10 or -10 degrees in turn. The accelerometer listener is registered in onResume
 * and removed in onPause and onStop, so shakes count only while the screen is in front. The top
 * bar is styled by kind in the same way as in ShakeFoodActivity.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.valleren.travel.R;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.widget.TopBar;

import java.util.Timer;
import java.util.TimerTask;

public class ShakeHandActivity extends Activity implements SensorEventListener{
	private ImageView img;
	private Bitmap resize;
	/**
	 * Counts timer ticks; its parity picks the angle.
	 */
	private int tickCount=0;
	private SensorManager mSensorManager  = null;
	private Vibrator mVibrator = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_hand_activity);
		initTopBar();
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		img = (ImageView) this.findViewById(R.id.shake_hand_img);
		Resources r = this.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.shake_hand);
		// Scaled to its own width and height, so the size is unchanged; every rotation starts from
		// this bitmap.
		resize = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
		
		// A daemon timer thread ticks every 600 ms after an initial 600 ms, until onDestroy cancels
		// the task. Ticks go through handler so the ImageView is changed on the main thread.
		Timer timer = new Timer(true);
		timer.schedule(this.task, 600, 600);
	}
	
	/**
	 * Styles the top bar by kind. The left button goes back, and the right one creates a
	 * LoginManager for this activity.
	 */
	public void initTopBar(){
		TopBar top = (TopBar) this.findViewById(R.id.topbar);
		Resources re = getResources();
		String kind = getIntent().getExtras().getString("kind");
		if(kind.equals("food")){//美食
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.food_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.food_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.food_navi_right);
		}else if(kind.equals("hotel")){//酒店
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.hotel_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.hotel_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.hotel_navi_right);
		}else if(kind.equals("visit")){//游玩
			top.setLeftText(re.getString(R.string.fanhui));
			top.setLeftBackground(R.drawable.visit_navi_left);
			top.setTitle(re.getString(R.string.yaoyiyao));
			top.setTitleBackground(R.drawable.visit_navi_middle);
			top.setRightText(re.getString(R.string.wode));
			top.setRightBackground(R.drawable.visit_navi_right);
		}
		
		
    	top.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	top.setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new LoginManager(ShakeHandActivity.this);
			}
		});
	}
	
	/**
	 * Stores value under key in the userInfo preferences, committing synchronously.
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences pre = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Runs on the timer thread, so it only posts message 1 and leaves the drawing to handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				tickCount++;
				Matrix m=new Matrix();
				int width =resize.getWidth(); 															
				int height =resize.getHeight();
				// Odd ticks turn +10 degrees and even ticks -10, so ticks 1, 2 and 3 give 10, -10
				// and 10. Each turn is applied to resize, not to the last result, so the angle
				// swings instead of adding up.
				switch (tickCount%2) {
					case 0:{
						m.setRotate(-10);
						break;
					}
					case 1:{
						m.setRotate(10);
						break;
					}
				}
				// Builds a new bitmap from resize through the matrix, sized to the turned bounds.
				Bitmap rotateBitmap=Bitmap.createBitmap(resize,0,0, width , height ,m,true);
				img.setImageBitmap(rotateBitmap);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;											//get value from accelerameter xyz
		if(sensorType == Sensor.TYPE_ACCELEROMETER){
			// Gravity alone is about 9.8 m/s² on one axis, so a phone at rest stays under 14 and
			// only a sharp move pushes an axis past it.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {//check value's range
				// Vibrates for 200 ms, then starts ShakeFoodActivity with the same kind and
				// finishes, so back does not return to the shake screen.
				mVibrator.vibrate( 200 );									//if its OK, vibra the phone and do something
				Intent intent =new Intent();
				intent.putExtra("kind",getIntent().getExtras().getString("kind"));
				intent.setClass(ShakeHandActivity.this, ShakeFoodActivity.class);
				startActivity(intent);
				finish();
			}    
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
//		nothing to do
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts each time the screen comes to the front, and onPause undoes it.
		mSensorManager.registerListener(this, 									//register listener
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),			//get the accelerometer
				SensorManager.SENSOR_DELAY_NORMAL);									//get the speed
	}
	
	@Override
	protected void onStop() {												//when the activity is gone
		mSensorManager.unregisterListener(this);							//unregister the listener
		super.onStop();
	}

	@Override
	protected void onPause() {												//when the activity is gone
		mSensorManager.unregisterListener(this);							//unregister listener
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The hand stops rocking: the timer's thread no longer ticks for a closed screen.
		task.cancel();
		// Closes a login dialog opened from the top bar so it does not outlive the window.
		if (LoginManager.pdLogin != null) {
			LoginManager.pdLogin.dismiss();
		}
		super.onDestroy();
	}
}
