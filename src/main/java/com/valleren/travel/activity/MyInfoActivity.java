/*
 * Shows the user's profile: avatar and name from the userInfo preferences, and the start city from
 * the TravelStart preferences. The update button opens UserInfoUpdateActivity, and onRestart
 * reloads the name and avatar so any new values in userInfo show when this screen returns. The top
 * bar goes back, or opens SetActivity and closes this screen.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.valleren.travel.R;
import com.valleren.travel.util.AsyncImageLoader;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.widget.TopBar;

public class MyInfoActivity extends Activity {
	private ImageView headImg;
	private TextView nameText; 
	private TextView locationText;
	private Button updataBtn;
	private LocationClient mLocationClient = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		

		headImg=(ImageView) findViewById(R.id.my_head_image);
		nameText=(TextView) findViewById(R.id.user_name);
		locationText=(TextView) findViewById(R.id.user_location);
		updataBtn=(Button) findViewById(R.id.user_updata_btn);
		
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		
		String mtLogo=sharedPreferences.getString("mtLogo", "");
		String mtName=sharedPreferences.getString("mtName", "");
		// The stored logo value is appended to a fixed image host prefix. A new AsyncImageLoader
		// loads it into headImg, with image_default as the fallback drawable.
		FileUtil.setImage(headImg, "http://images.example"+mtLogo, new AsyncImageLoader(), R.drawable.image_default);
		nameText.setText(mtName);
		
		//更新资料
		updataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyInfoActivity.this, UserInfoUpdateActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		initTopBar();
		
		// The city comes from start_city_name in TravelStart, with a fixed default city when the
		// key is missing. It is read only in onCreate, not in onRestart.
		SharedPreferences travelStartPreferences=getSharedPreferences("TravelStart",Context.MODE_PRIVATE);
		Log.d("currentCity","aaaaaaa"+travelStartPreferences.getString("start_city_name", "北京").toString());
        locationText.setText(travelStartPreferences.getString("start_city_name", "北京").toString());
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the stopped screen comes back, for example after the update screen closes, so
		// the name and avatar match the current userInfo values.
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		String mtName=sharedPreferences.getString("mtName", "");
		String mtLogo=sharedPreferences.getString("mtLogo", "");
		nameText.setText(mtName);
		FileUtil.setImage(headImg, "http://images.example"+mtLogo, new AsyncImageLoader(), R.drawable.image_default);
	}
	
	public void initTopBar(){
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources=getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(resources.getString(R.string.wode));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText(resources.getString(R.string.shezhi));
		topBar.setRightBackground(R.drawable.navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topBar.setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyInfoActivity.this, SetActivity.class);
				startActivity(intent);
				// finish removes this screen from the back stack, so leaving settings does not
				// return here.
				finish();
			}
		});
	}
}
