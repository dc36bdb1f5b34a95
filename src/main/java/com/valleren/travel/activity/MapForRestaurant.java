/*
 * Shows a Baidu map that pins a destination read from the "TravelStart" shared preferences.
 * onCreate makes sure the application-wide BMapManager exists before the map layout is inflated,
 * styles the top bar by the "kind" extra, then converts the stored coordinates to E6 integers and
 * starts a reverse geocode. The answer arrives in the search listener, which centers the map on
 * the returned point and replaces all overlays with a single pin. The lifecycle and instance-state
 * callbacks pass through to the MapView.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.travel.R;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.widget.TopBar;

public class MapForRestaurant extends Activity {
	MapView mMapView = null;
	MKSearch mSearch = null;

	private DemoApplication app;

	/**
	 * Selects the top bar style. It stays "food" unless the intent carries a "kind" extra.
	 */
	private String kind = "food";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DemoApplication) this.getApplication();
		// The manager lives on the application object, so it is created and initialized only once
		// and later screens reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new DemoApplication.MyGeneralListener());
		}
		
		setContentView(R.layout.map_for_restaurant);
		
		this.initTopBar();
		
		// The map is set up before the early return below, so the lifecycle forwards still have a
		// MapView when no destination is stored.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(16);
		mMapView.setBuiltInZoomControls(true);
		// 初始化搜索模块，注册事件监听
		this.initSearch();
		
		String toLatitude;
		String toLongitude;
		
		SharedPreferences sp = getSharedPreferences("TravelStart",
				android.content.Context.MODE_PRIVATE);

		// Both values are read as strings with an empty default. If either key is missing, no
		// destination is known and the map shows without a pin.
		toLatitude = sp.getString("to_latitude", "");
		toLongitude = sp.getString("to_longitude", "");
		if (toLatitude.equals("") || toLongitude.equals("")) {
			return;
		}
		
		// Float.valueOf throws NumberFormatException on a non-numeric preference. The cast
		// truncates: "39.915" is the float 39.91500091..., which times 1E06 gives 39915000.9, so
		// the value is 39915000.
		Float latitude = Float.valueOf(toLatitude.toString());
		Float longitude = Float.valueOf(toLongitude.toString());
		int latitudeE6 =(int) (latitude*1E06);
		int longitudeE6 = (int) (longitude*1E06);
		
		GeoPoint destination = new GeoPoint(latitudeE6,longitudeE6);
		// Asynchronous: nothing is drawn here, and the pin appears only when onGetAddrResult
		// receives the answer.
		mSearch.reverseGeocode(destination);		
	}

	/**
	 * Must run after app.mBMapManager is set, because the search is bound to that manager. Of all
	 * the callbacks, only onGetAddrResult does anything.
	 */
	public void initSearch() {
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			// A nonzero error code drops the result with no message to the user. The pin is placed
			// at the geocoder's returned point, not at the stored coordinates.
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					return;
				}

				// 在此处理正常结果
				if (res.geoPt != null && mMapView != null && mMapView.getController() != null && mMapView.getOverlays() != null) {
					Log.d("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", res.geoPt.getLatitudeE6() + "::" + res.geoPt.getLongitudeE6());
					mMapView.getController().animateTo(res.geoPt);
					// The overlay has no default marker, so the item gets its own. The marker's
					// bounds are set to its intrinsic size so it draws at full size.
					ItemizedOverlay<OverlayItem> itemOverly = new ItemizedOverlay<OverlayItem>(null, mMapView);
					OverlayItem item = new OverlayItem(res.geoPt, "", null);
					Drawable marker = getResources().getDrawable(
							R.drawable.push_pin);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),
							marker.getIntrinsicHeight());
					item.setMarker(marker);
					itemOverly.addItem(item);
					// Clearing first means a repeated result leaves exactly one pin.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(itemOverly);
					mMapView.refresh();
				}else{
					Log.d("null", "----------------------------------------------");
				}
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
		});
	}
	/**
	 * Reads "kind" from the intent extras and picks the left, middle and right drawables to match.
	 * A kind other than food, hotel or visit leaves the bar unstyled, but the back listener is
	 * still attached.
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		if (this.getIntent().hasExtra("kind")) {
			kind = getIntent().getExtras().getString("kind");
		}
		if (kind.equals("food")) {
			topBar.setLeftText(res.getString(R.string.fanhui));
			topBar.setLeftBackground(R.drawable.food_navi_left);
			topBar.setTitle(res.getString(R.string.ditu));
			topBar.setTitleBackground(R.drawable.food_navi_middle);
			topBar.setRightText("        ");
			topBar.setRightBackground(R.drawable.food_navi_right);
		} else if (kind.equals("hotel")) {
			topBar.setLeftText(res.getString(R.string.fanhui));
			topBar.setLeftBackground(R.drawable.hotel_navi_left);
			topBar.setTitle(res.getString(R.string.ditu));
			topBar.setTitleBackground(R.drawable.hotel_navi_middle);
			topBar.setRightText("       ");
			topBar.setRightBackground(R.drawable.hotel_navi_right);
		} else if (kind.equals("visit")) {
			topBar.setLeftText(res.getString(R.string.fanhui));
			topBar.setLeftBackground(R.drawable.visit_navi_left);
			topBar.setTitle(res.getString(R.string.ditu));
			topBar.setTitleBackground(R.drawable.visit_navi_middle);
			topBar.setRightText("        ");
			topBar.setRightBackground(R.drawable.visit_navi_right);
		}
		// The left button closes the screen and then asks the runtime for a garbage collection.
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapForRestaurant.this.finish();
				System.gc();
			}
		});
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Frees the map view's resources before the activity itself is destroyed.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

}
