/*
 * Shows nearby places as pins on a map, for the kind named in the intent. onCreate runs initTopBar
 * first, because it sets kind from the "kind" extra and getAround then uses it. It next centres
 * the map on the stored position and shows a progress dialog. getAround asks HttpApi for places of
 * that kind and turns the reply into a list of OverlayItem objects. It passes them to the handler,
 * which draws the pins or shows a toast, then closes the dialog.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边地图
 * Shows on a map, centred on my position (TravelStart my_latitude / my_longitude, stored by the
 * detail screens just before they open this one), a pin for each place of the "kind" extra
 * ("food", "hotel" or "visit") that the server finds near it.
 */
public class AroundRestaurantMap extends Activity {
	MapView mMapView = null;

	private DemoApplication app;

	/**
	 * Stays "food" when there is no "kind" extra; getAround queries restaurants for any kind other
	 * than "hotel" or "visit".
	 */
	private String kind = "food";
	/** 周边距离（公里）与最多条数 */
	private String dis = "5.000000";
	private int count = 100;

	private LXProgressDialog pd;
	/**
	 * Read once per screen; only "zh" picks the Chinese names and addresses.
	 */
	private String language = Locale.getDefault().getLanguage();

	/**
	 * This Handler is made on the main thread, so it runs there and may touch the views. what 1
	 * brings the list of pins; what 2 means the request or its parsing failed.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<OverlayItem> items = (ArrayList<OverlayItem>) msg.obj;
				// An empty list leaves earlier pins on the map; break still reaches the dialog
				// dismissal after the switch.
				if (items.size() == 0) {
					Toast.makeText(AroundRestaurantMap.this, getResources().getString(R.string.meiyouxiangguanxinxi),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The pins get no shared default marker; each item is given its own push_pin
				// drawable, with bounds set to its natural size.
				ItemizedOverlay<OverlayItem> itemOverly = new ItemizedOverlay<OverlayItem>(null, mMapView);
				for (int i = 0; i < items.size(); i++) {
					Drawable marker = getResources().getDrawable(R.drawable.push_pin);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
					items.get(i).setMarker(marker);
					itemOverly.addItem(items.get(i));
				}
				// Only this reply's pins stay on the map; refresh redraws it with them.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(itemOverly);
				mMapView.refresh();
				break;
			case 2:
				Toast.makeText(AroundRestaurantMap.this, getResources().getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (pd != null) {
				pd.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DemoApplication) this.getApplication();
		// The map manager is made once and kept on DemoApplication. It is set up before the layout
		// holding the MapView is inflated.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new DemoApplication.MyGeneralListener());
		}

		setContentView(R.layout.around_restaurant_map);

		// Must come before getAround, since it fills in kind.
		this.initTopBar();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(14);
		mMapView.setBuiltInZoomControls(true);

		// Both values must be numeric strings; Double.valueOf throws on the "" default. GeoPoint
		// takes millionths of a degree, so 31.2304 becomes 31230400.
		SharedPreferences sp = getSharedPreferences("TravelStart", android.content.Context.MODE_PRIVATE);
		String lat = sp.getString("my_latitude", "");
		String lng = sp.getString("my_longitude", "");
		// 地图中心为我的位置
		mMapView.getController().animateTo(
				new GeoPoint((int) (Double.valueOf(lat) * 1E6), (int) (Double.valueOf(lng) * 1E6)));

		// Closed by the handler on either message, or in onDestroy if the screen goes first.
		pd = new LXProgressDialog(this, getResources().getString(R.string.jiazaizhong));
		pd.show();
		getAround(lat, lng);
	}

	/**
	 * 获取周边的餐厅/酒店/景点，默认排序
	 */
	private void getAround(String lat, String lng) {
		// Every outcome ends in a message to the handler, so the dialog is always closed.
		RequestListener listener = new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
					JSONObject jso = new JSONObject(response);
					// With "s" of "-1" the list stays empty, which shows the "no information"
					// toast. A missing "s" reads as "" and the data is parsed.
					if (!jso.optString("s").equals("-1")) {
						JSONArray jsarr = jso.getJSONArray("data");
						for (int i = 0; i < jsarr.length(); i++) {
							// Coordinates come as strings; multiplying by 1E6 and casting to int
							// drops the digits past the sixth decimal.
							RestaurantInfo info = new RestaurantInfo(jsarr.getJSONObject(i));
							GeoPoint point = new GeoPoint((int) (Double.valueOf(info.getLatitude()) * 1E6),
									(int) (Double.valueOf(info.getLongitude()) * 1E6));
							// English names only off "zh" and where the place has them, as the lists do
							if (language.equals("zh") || (info.getShopNameE().equals("") && info.getLocationE().equals(""))) {
								// The pin's title joins the shop name and the travel name; its
								// snippet is the address.
								items.add(new OverlayItem(point, info.getShopName() + info.getTravelName(), info.getLocation()));
							} else {
								items.add(new OverlayItem(point, info.getShopNameE() + info.getTravelNameE(), info.getLocationE()));
							}
						}
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = items;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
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
		};
		HttpApi api = new HttpApi();
		// All three calls take the same position, distance, limit and fixed arguments; only the
		// endpoint changes with kind.
		if (kind.equals("hotel")) {
			api.getHotelNear(lat, lng, dis, "0", count, "2", "0", listener);
		} else if (kind.equals("visit")) {
			api.getVisitNear(lat, lng, dis, "0", count, "2", "0", listener);
		} else {
			api.getRestNear(lat, lng, dis, "0", count, "2", "0", listener);
		}
	}

	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		if (this.getIntent().hasExtra("kind")) {
			kind = getIntent().getExtras().getString("kind");
		}
		// A kind outside these three leaves the top bar without colours or texts, though the back
		// click still works.
		if (kind.equals("food")) {
			colourTopBar(topBar, R.drawable.food_navi_left, R.drawable.food_navi_middle, R.drawable.food_navi_right);
		} else if (kind.equals("hotel")) {
			colourTopBar(topBar, R.drawable.hotel_navi_left, R.drawable.hotel_navi_middle, R.drawable.hotel_navi_right);
		} else if (kind.equals("visit")) {
			colourTopBar(topBar, R.drawable.visit_navi_left, R.drawable.visit_navi_middle, R.drawable.visit_navi_right);
		}
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AroundRestaurantMap.this.finish();
			}
		});
	}

	/** The top bar in the colours of the kind's detail screen. */
	private void colourTopBar(TopBar topBar, int left, int middle, int right) {
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(left);
		topBar.setTitle(res.getString(R.string.zhoubian));
		topBar.setTitleBackground(middle);
		topBar.setRightText("        ");
		topBar.setRightBackground(right);
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity.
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
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (pd != null) {
			pd.dismiss();
		}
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
