/*
 * Lists the child regions of the region whose code arrived in the intent, fetched over the
 * network, and opens CityDetailActivity for the child the user taps. onCreate shows a progress
 * dialog, sorts the incoming code into static level flags on CityDetailActivity, then calls
 * getCitys. The request listener posts either the parsed list (what 1) or a failure (what 2) to
 * handler, which fills the list or shows a toast and then dismisses the dialog. The static flags
 * are shared between screens: each tap moves them one level down before the next screen reads
 * them.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.adapter.CityListAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.CityNameCode;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityChoosePageActivity extends Activity{
	
	private TextView cityTitleText;
	private ListView listView;
	/**
	 * Replaced whenever handler gets what 1; the click listener indexes it, so it must be the list
	 * the adapter was built from.
	 */
	private ArrayList<CityNameCode> cityList;
	//加载进度
	private LXProgressDialog progressDialog = null;
	//获取当前语言环境
	private Locale locale = Locale.getDefault();
	/**
	 * Read once when the activity is constructed; "zh" selects the "cityName" extra for the title,
	 * and any other language selects "cityNameE".
	 */
	private String language = locale.getLanguage();
	/**
	 * Created with the no-argument constructor while the activity is being built, so it uses that
	 * thread's looper; handleMessage therefore runs there and can touch listView.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// If obj is null, this empty list is kept but never given to an adapter, so the
				// list view keeps whatever it showed before (nothing on the first load).
				cityList = new ArrayList<CityNameCode>();
				if(msg.obj != null){
					//展示获取到的地区列表
					cityList = (ArrayList<CityNameCode>) msg.obj;
					CityListAdapter cityListAdapter = new CityListAdapter(CityChoosePageActivity.this,
							cityList);
					listView.setAdapter(cityListAdapter);
				}
				break;
			case 2:
				Toast.makeText(CityChoosePageActivity.this,getResources().
						getString(R.string.wangluoguzhang), Toast.LENGTH_SHORT).show();
			}
			// Runs after either case and for any other what value, so the dialog closes on success
			// and on failure alike.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_page);
		if(progressDialog == null){
			progressDialog = new LXProgressDialog(CityChoosePageActivity.this,getResources().getString(R.string.jiazaizhong));
		}
		// Touches outside the dialog cannot close it; only handler or onDestroy dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		//获取传递过来的地址
		String cityNameParent = null;
		if(language.equals("zh")){
			// getExtras() must be non-null here, and the starter must supply "cityName" or
			// "cityNameE" as well as "code".
			cityNameParent = getIntent().getExtras().getString("cityName");
		}else{
			cityNameParent = getIntent().getExtras().getString("cityNameE");
		}
		
		cityTitleText = (TextView) findViewById(R.id.city_choose_text);
		//根据地址展示标题
		cityTitleText.setText(cityNameParent);
		//标题栏
		initTopBar();
		//列表展示
		listView = (ListView) findViewById(R.id.choose_city_listview);
		
		//获取传递过来的code
		String cityCode = getIntent().getExtras().getString("code");
		
		//判断是否是直辖市
		if(cityCode.equals("02110000") || cityCode.equals("02310000") || cityCode.equals("02120000") || cityCode.equals("02500000")){
			// The first group sets only isZhiXiaShi and isHasDetail, so isProvince, isCity and
			// isArea keep whatever an earlier screen left. The equals calls need a non-null "code"
			// extra.
			CityDetailActivity.isZhiXiaShi = true;
			CityDetailActivity.isHasDetail = true;
		}
		//判断是否是省份
		else if(cityCode.equals("02220000") || cityCode.equals("02210000") || cityCode.equals("02430000")
				 || cityCode.equals("02340000") || cityCode.equals("02620000") || cityCode.equals("02360000")
				 || cityCode.equals("02350000") || cityCode.equals("02510000") || cityCode.equals("02520000")
				 || cityCode.equals("02460000") || cityCode.equals("02420000") || cityCode.equals("02630000")
				 || cityCode.equals("02230000") || cityCode.equals("02410000") || cityCode.equals("02440000")
				 || cityCode.equals("02130000") || cityCode.equals("02610000") || cityCode.equals("02370000")
				 || cityCode.equals("02140000") || cityCode.equals("02320000") || cityCode.equals("02330000")
				 || cityCode.equals("02150000") || cityCode.equals("02450000") || cityCode.equals("02540000")
				 || cityCode.equals("02640000") || cityCode.equals("02530000") || cityCode.equals("02650000")){
			// This branch and the next one set all five flags, so no state from an earlier screen
			// survives them.
			CityDetailActivity.isZhiXiaShi = false;
			CityDetailActivity.isProvince = true;
			CityDetailActivity.isHasDetail = true;
			CityDetailActivity.isCity = false;
			CityDetailActivity.isArea = false;
		}
		//特别行政区（按省一级对待）
		else if(cityCode.equals("02820000") || cityCode.equals("02810000") || cityCode.equals("02710000")){
			CityDetailActivity.isZhiXiaShi = false;
			CityDetailActivity.isProvince = true;
			CityDetailActivity.isHasDetail = true;
			CityDetailActivity.isCity = false;
			CityDetailActivity.isArea = false;
		}else{
			//市一级
			if(CityDetailActivity.isCity){
				CityDetailActivity.isHasDetail = true;
			}else if(CityDetailActivity.isArea){//区县一级
				CityDetailActivity.isHasDetail = false;
			}
		}

		// Returns before any data arrives; rows exist only once handler has set the adapter, so
		// cityList is filled before a tap can reach the listener.
		getCitys(cityCode);
		
		//点击某一个列表进入对应详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Moves the flags one level down for the next screen: isZhiXiaShi leads to isArea,
				// isProvince to isCity, and isCity to isArea; when none of these is set, the flags
				// stay as they are.
				if(CityDetailActivity.isZhiXiaShi){
					CityDetailActivity.isZhiXiaShi = false;
					CityDetailActivity.isProvince = false;
					CityDetailActivity.isCity = false;
					CityDetailActivity.isArea = true;
				}else if(CityDetailActivity.isProvince){
					CityDetailActivity.isZhiXiaShi = false;
					CityDetailActivity.isProvince = false;
					CityDetailActivity.isCity = true;
					CityDetailActivity.isArea = false;
				}else if(CityDetailActivity.isCity){
					CityDetailActivity.isZhiXiaShi = false;
					CityDetailActivity.isProvince = false;
					CityDetailActivity.isCity = false;
					CityDetailActivity.isArea = true;
				}
				Intent in = new Intent();
				in.setClass(CityChoosePageActivity.this,CityDetailActivity.class);
				// position indexes cityList, the same list the adapter was built from, so positions
				// match.
				in.putExtra("code", cityList.get(position).getCode());
				// "cityCode" is forwarded unchanged from this screen's extras. Each parent name
				// gets a trailing "·", and a missing extra becomes the text "null·".
				in.putExtra("cityCode", getIntent().getExtras().getString("cityCode"));
				in.putExtra("parentName", getIntent().getExtras().getString("cityName") + "·");
				in.putExtra("parentNameE", getIntent().getExtras().getString("cityNameE") + "·");
				in.putExtra("cityName", cityList.get(position).getName());
				in.putExtra("cityNameE", cityList.get(position).getNameEn());
				SharedPreferences sharedPreferences = getSharedPreferences("TravelStart",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Written with commit(), which saves synchronously, under "cityName" in
				// "TravelStart"; ChooseTravelWay reads "start_city_name" from that file, not this
				// key.
				editor.putString("cityName",cityList.get(position).getName());
				editor.commit();
				startActivity(in);
				// finish() takes this list off the back stack, so going back from the detail
				// screen skips it.
				finish();
				
			}
    	});
	}
	
	//根据选择的区域联网获取子包含县级市、县
		public void getCitys(String cityCode){
			//实例化HttpApi类
			HttpApi httpApi = new HttpApi();
			//调用获取市 县的方法
			httpApi.getCityArea(cityCode, new RequestListener(){

				@Override
				public void onComplete(final String response) {
					Log.d("json",response);
					try{
						ArrayList<CityNameCode> list = new ArrayList<CityNameCode>();
						// Every element must be an object with "code", "name" and "nameEn". One
						// missing key throws, drops the whole list and shows the error toast.
						JSONArray array = new JSONArray(response);
						for(int i=0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							CityNameCode cityNameCode = new CityNameCode();
							cityNameCode.setCode(object.getString("code"));
							cityNameCode.setName(object.getString("name"));
							cityNameCode.setNameEn(object.getString("nameEn"));
							list.add(cityNameCode);
						}
						// Only a fully parsed list is posted; what 1 tells handler to show it.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = list;
						handler.sendMessage(msg);
					}catch(JSONException e){
						e.printStackTrace();
						// Parse failures, I/O failures and TixaException all end as what 2, so the
						// user sees the same network toast for each.
						handler.sendEmptyMessage(2);
					}
				}

				@Override
				public void onIOException(IOException e) {
					 handler.sendEmptyMessage(2);
				}

				@Override
				public void onError(TixaException e) {
					 handler.sendEmptyMessage(2);
				}
				
			});
		}
	
	/**
	 * 初始化上导航
	 */
	public void initTopBar() {
		// Needs the layout set in onCreate, which happens before this call.
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();

		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.navi_left);
		topbar.setTitle(res.getString(R.string.xuanzediqu));
		topbar.setTitleBackground(R.drawable.navi_middle);
		topbar.setRightText(res.getString(R.string.wode));
		topbar.setRightBackground(R.drawable.navi_right);

		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses this activity's normal back handling, while ChooseTravelWay goes through
				// TravelActivity's group.
				onBackPressed();
			}
		});

		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this activity itself, whereas ChooseTravelWay passes its parent.
				new LoginManager(CityChoosePageActivity.this);
			}
		});
	}
	
	/**
	 * 保存数据到xml文件
	 * @param key
	 * @param value
	 */
	private void writeToPre(String key, String value) {
		// Stores one string in the "userInfo" preferences; commit() blocks until the write has
		// finished.
		SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEditor = settings.edit();
		userInfoEditor.putString(key, value);
		userInfoEditor.commit();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Each non-null dialog field and LoginManager's static dialog are dismissed before
		// super.onDestroy(), so none stays attached to the destroyed window.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		
		if (null != pd) {
			pd.dismiss();
		}
		
		if (null != LoginManager.pdLogin) {
			LoginManager.pdLogin.dismiss();
		}
		super.onDestroy();
	}
	
	private LXProgressDialog pd = null;	
}
