/*
 * Shows a grid of nine travel-mode icons and turns a tap into an outside launch: positions 0 to 3
 * and 5 open web pages, while 4, 6, 7 and 8 build a route request for an installed map app, or
 * open that app's store listing when the package is absent. The start coordinates are read from
 * the "TravelStart" preferences once in onCreate. The start city is reread from the same
 * preferences on every tap, so a city chosen after this screen opened is still used. The top bar's
 * left button steps back through TravelActivity's group, and the right one hands the parent
 * activity to LoginManager.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.valleren.travel.R;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.util.L;
import com.valleren.travel.widget.TopBar;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTravelWay extends Activity {
	private GridView gridView;
	/**
	 * Overwritten from "start_city_name" on every tap; this initial value only matters before the
	 * first tap, and the preference read uses the same fallback.
	 */
	private String currentCity = "北京";
	/**
	 * Kept as strings and concatenated unchanged into the route URIs, so whatever the preference
	 * holds is passed through without parsing or range checks.
	 */
	private String lat;
	private String lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_activity);
		gridView = (GridView) findViewById(R.id.travel_way_gridview);
		ArrayList<HashMap<String, Object>> imgDatasList =
			new ArrayList<HashMap<String, Object>>();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"TravelStart", MODE_PRIVATE);
		// The fallbacks apply only while the key has never been written; after that the stored
		// string is used as is, even if it was written long ago.
		lat = sharedPreferences.getString("my_latitude", "39.964897");
		lon = sharedPreferences.getString("my_longitude", "116.35828");
		//飞机
		HashMap<String, Object> flyMap = new HashMap<String, Object>();
		// Each map carries the single key "ItemImage", and the order of the add calls fixes the
		// grid positions that the click switch below depends on.
		flyMap.put("ItemImage", R.drawable.travel_fly);
		imgDatasList.add(flyMap);
		//火车
		HashMap<String, Object> trainMap = new HashMap<String, Object>();
		trainMap.put("ItemImage", R.drawable.travel_train);
		imgDatasList.add(trainMap);
		//渡轮
		HashMap<String, Object> shipMap = new HashMap<String, Object>();
		shipMap.put("ItemImage", R.drawable.travel_ship);
		imgDatasList.add(shipMap);
		//汽车
		HashMap<String, Object> trafficMap = new HashMap<String, Object>();
		trafficMap.put("ItemImage", R.drawable.travel_traffic);
		imgDatasList.add(trafficMap);
		//公交
		HashMap<String, Object> busMap = new HashMap<String, Object>();
		busMap.put("ItemImage", R.drawable.travel_bus);
		imgDatasList.add(busMap);
		//地铁
		HashMap<String, Object> subwayMap = new HashMap<String, Object>();
		subwayMap.put("ItemImage", R.drawable.travel_subway);
		imgDatasList.add(subwayMap);
		//驾车
		HashMap<String, Object> drivingMap = new HashMap<String, Object>();
		drivingMap.put("ItemImage", R.drawable.travel_driving);
		imgDatasList.add(drivingMap);
		//骑车
		HashMap<String, Object> bikeMap = new HashMap<String, Object>();
		bikeMap.put("ItemImage", R.drawable.travel_bike);
		imgDatasList.add(bikeMap);
		//步行
		HashMap<String, Object> walkMap = new HashMap<String, Object>();
		walkMap.put("ItemImage", R.drawable.travel_walk);
		imgDatasList.add(walkMap);
		// Binds each map's "ItemImage" resource id to R.id.travel_gridview_img in
		// travel_gridview_item, so entry i of imgDatasList becomes grid position i.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imgDatasList,
				R.layout.travel_gridview_item, new String[] { "ItemImage" },
				new int[] { R.id.travel_gridview_img });
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharedPreferences sharedPreferences = 
					getSharedPreferences("TravelStart", MODE_PRIVATE);
				// toString() on a String returns the same string; a missing key gives the same
				// fallback city as the field's initial value.
				currentCity = sharedPreferences.getString("start_city_name", "北京").toString();
				L.d("xxxxxxxxxxxxxxxxxxxxxxx" + currentCity);
				// Positions follow the add order in onCreate: 0 fly, 1 train, 2 ship, 3 traffic, 4
				// bus, 5 subway, 6 driving, 7 bike, 8 walk; any other position reaches default and
				// does nothing.
				switch (position) {
				case 0:
					Uri uri = Uri
							.parse("http://m.ctrip.com/webapp/flight/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&sourceid=2055&sepopup=4");
					// ACTION_VIEW on an http URI lets the system choose a browser; if no activity
					// can handle it, startActivity throws ActivityNotFoundException, which is not
					// caught here.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				case 1:
					Uri uri2 = Uri
							.parse("http://m.ctrip.com/webapp/train/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&sourceid=2055&sepopup=4");
					Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
					startActivity(intent2);
					break;
				case 2:
					Uri uri3 = Uri.parse("http://m.cjsanxia.com");
					Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
					startActivity(intent3);
					break;
				case 3:
					Uri uri4 = Uri
							.parse("http://m.ctrip.com/webapp/bus/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&sourceid=2055&sepopup=4");
					Intent intent4 = new Intent(Intent.ACTION_VIEW, uri4);
					startActivity(intent4);
					break;
				case 4:
					// Cases 4, 6, 7 and 8 build the same request except for the mode value
					// (transit, driving, riding, walking); origin is lat then lon, and region is
					// the city reread on this tap.
					if (isAvilible(ChooseTravelWay.this, "com.baidu.BaiduMap")) {
						try {
							// Intent.getIntent parses the intent: URI; the part after #Intent sets
							// the scheme and the target package, so only that package receives the
							// request. A malformed string throws URISyntaxException, which is
							// printed, and the tap then has no effect.
							Intent intent5 = Intent
									.getIntent("intent://map/direction?origin=latlng:"
											+ lat
											+ ","
											+ lon
											+ "|name:我的位置&destination=车站 &mode=transit&region="
											+ currentCity
											+ "&src=中华旅游|中华旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent5);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

					} else {
						// When the package is not installed, a market: link opens its store page
						// instead of a route.
						Uri uri5 = Uri
								.parse("market://details?id=com.baidu.BaiduMap");
						Intent intent5 = new Intent(Intent.ACTION_VIEW, uri5);
						startActivity(intent5);
					}
					break;
				case 5:
					Uri uri5 = Uri
							.parse("http://map.baidu.com/mobile/webapp/subway/show");
					Intent intent5 = new Intent(Intent.ACTION_VIEW, uri5);
					startActivity(intent5);
					break;
				case 6:
					if (isAvilible(ChooseTravelWay.this, "com.baidu.BaiduMap")) {
						try {
							Intent intent6 = Intent
									.getIntent("intent://map/direction?origin=latlng:"
											+ lat
											+ ","
											+ lon
											+ "|name:我的位置&destination=车站&mode=driving&region="
											+ currentCity
											+ "&src=中华旅游|中华旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

							startActivity(intent6);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

					} else {
						Uri uri6 = Uri
								.parse("market://details?id=com.baidu.BaiduMap");
						Intent intent6 = new Intent(Intent.ACTION_VIEW, uri6);
						startActivity(intent6);
					}
					break;
				case 7:
					if (isAvilible(ChooseTravelWay.this, "com.baidu.BaiduMap")) {
						try {
							Intent intent6 = Intent
									.getIntent("intent://map/direction?origin=latlng:"
											+ lat
											+ ","
											+ lon
											+ "|name:我的位置&destination= 车站&mode=riding&region="
											+ currentCity
											+ "&src=中华旅游|中华旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

							startActivity(intent6);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

					} else {
						Uri uri6 = Uri
								.parse("market://details?id=com.baidu.BaiduMap");
						Intent intent6 = new Intent(Intent.ACTION_VIEW, uri6);
						startActivity(intent6);
					}
					break;
				case 8:
					if (isAvilible(ChooseTravelWay.this, "com.baidu.BaiduMap")) {
						try {
							Intent intent6 = Intent
									.getIntent("intent://map/direction?origin=latlng:"
											+ lat
											+ ","
											+ lon
											+ "|name:我的位置&destination=车站 &mode=walking&region="
											+ currentCity
											+ "&src=中华旅游|中华旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

							startActivity(intent6);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

					} else {
						Uri uri6 = Uri
								.parse("market://details?id=com.baidu.BaiduMap");
						Intent intent6 = new Intent(Intent.ACTION_VIEW, uri6);
						startActivity(intent6);
					}
					break;
				default:
					break;
				}
			}
		});
		initTopBar();
	}

	/**
	 * Fetches every installed package with flags 0 and checks for an exact package-name match; a
	 * null list gives false. It runs on each tap of cases 4, 6, 7 and 8, so the scan is repeated
	 * every time.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 从packageInfos中将包名字逐一取出，压入packageNames中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}

	public void initTopBar() {

		// Looks up R.id.topbar in the content view, so it has to run after setContentView.
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.travel_navi_left);
		topbar.setTitle(res.getString(R.string.xing));
		topbar.setTitleBackground(R.drawable.travel_navi_middle);
		topbar.setRightText(res.getString(R.string.wode));
		topbar.setRightBackground(R.drawable.travel_navi_right);

		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back is delegated to the static group held by TravelActivity instead of
				// finishing this activity.
				TravelActivity.group.back();
			}
		});

		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes getParent() rather than this, so LoginManager gets the hosting activity;
				// getParent() returns null when this activity is not embedded in a host.
				new LoginManager(ChooseTravelWay.this.getParent());
			}
		});
	}
}
