/*
 * Shows one restaurant's detail page and the actions around it. onCreate wires the views, then
 * sends two HTTP requests: the flavor list lands in handlerFlavor and the restaurant record in
 * handler, which fills the views, attaches click listeners and only then builds the bottom bar.
 * The comment button and the top-right button run a password or openid login, and loginHandler
 * turns the result into a screen launch. The route and nearby buttons set clickRadio and start a
 * one-shot location fix, and MyLocationListenner then picks the follow-up action; share opens a
 * popup of send targets. Coordinates pass between these steps through the TravelStart preferences,
 * and login data through userInfo.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.image.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.valleren.analysis.LXAnaServer;
import com.valleren.travel.R;
import com.valleren.travel.adapter.CommentAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.db.manager.CollectManager;
import com.valleren.travel.db.manager.HistoryManager;
import com.valleren.travel.imggallery.ShowGallery;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantFlavor;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.AsyncImageLoader;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.StrUtil;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.BottomBar2;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.LoadView;
import com.valleren.travel.widget.NoScrollListView;
import com.valleren.travel.widget.TopBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the three feature thumbnails, which handler registers once
 * details have arrived.
 */
public class RestaurantDetailIntroduceActivity extends Activity implements
		OnClickListener {
	private Context context;
	private RestaurantDetailIntro detailIntro;
	private TextView shopName;
	private TextView shopPosition;
	private TextView kindText;
	private TextView costText;
	private TextView telText;
	private TextView introText;
	private TextView lastText;
	private ImageView coverImg;
	private RatingBar ratingBar;
	private ImageView img1, img2, img3;
	private Button cancelBtn;
	private String id;
	private ListView listView;
	/**
	 * Full URLs of the feature photos in left, middle, right order. The list is public static, so
	 * it outlives this instance and other classes can reach it. onClick opens the gallery only
	 * when it holds exactly three.
	 */
	public static ArrayList<String> photoList = new ArrayList<String>();
	/**
	 * Holds the single cover URL after each detail load. It is cleared just before the add, so it
	 * never accumulates.
	 */
	public static ArrayList<String> coverPhotoList = new ArrayList<String>();
	private ImageView imgLeft, imgMiddle, imgRight;
	private TextView textLeft, textMiddle, textRight;
	private View view;
	private PopupWindow bottomWindow;
	private View viewComeHere;
	private Button baidu, gaode, google;
	private PopupWindow bottomWindowComeHere;
	/**
	 * Shared by login, location and detail loading. Each new dialog replaces the reference, and
	 * handler, loginHandler and the location callback dismiss whichever one is current.
	 */
	private LXProgressDialog progressDialog = null;
	private ScrollView scrollView;
	private ImageView positionImg;
	private CollectManager collectManager;
	/**
	 * Static copies of the last fix, read back from TravelStart by the listener; startGPS blanks
	 * both before each request.
	 */
	private static String myLatitude;
	private static String myLongitude;
	private LoadView loadView;
	/**
	 * Set in onResume to the language of the chosen Locale, "zh" or "en". handler reads it, so it
	 * relies on onResume having run first.
	 */
	private String language;
	private AlertDialog.Builder googleBuilder = null;
	private AlertDialog.Builder baiduBuilder = null;
	private AlertDialog googleDialog = null;
	private AlertDialog baiduDialog = null;
	private LocationClient mLocClient;
	/**
	 * Created fresh by startGPS; the listener writes each fix into it.
	 */
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Receives fixes from the LocationClient that startGPS starts. The first non-null fix is
	 * stored, stops the client and triggers the action chosen by clickRadio.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			Log.d("定位信息", "精度" + locData.accuracy + "  \r\n   经度" + locData.latitude + "纬度"
					+ locData.longitude + "\r\n" + "卫星数量"
					+ locData.satellitesNum + "速度" + locData.speed + "\r\n"
					+ "方向" + locData.direction);
			// Writes the coordinates to TravelStart with commit, then reads them back into the
			// static fields. startBaiduNavi and startGoogleNavi read the preferences, so they see
			// this fix.
			SharedPreferences sp = getSharedPreferences("TravelStart",
					MODE_PRIVATE);
			Editor mEditor = sp.edit();
			mEditor.putString("my_latitude", locData.latitude + "");
			mEditor.putString("my_longitude", locData.longitude + "");
			mEditor.commit();
			myLongitude = sp.getString("my_longitude", "");
			myLatitude = sp.getString("my_latitude", "");
			if (progressDialog != null)
				progressDialog.dismiss();
			// Stopping here makes each startGPS call one-shot, even though the option asks for a
			// scan every 5000 ms.
			if (mLocClient != null)
				mLocClient.stop();
			if (myLatitude.equals("") || myLongitude.equals("")) {
				Toast.makeText(context, getResources().getString(R.string.dingweishibai),
						Toast.LENGTH_SHORT).show();
			} else {
				// clickRadio decides what follows. 1 opens Baidu navigation, 2 checks for Google
				// Maps, and 5 opens AroundRestaurantMap with kind food; any other value does
				// nothing after the fix.
				if (clickRadio == 1) {
					startBaiduNavi();
				} else if (clickRadio == 2) {
					checkGoogleMapInstalled();
				}
				else if (clickRadio==5) {
					Intent intent=new Intent();
					intent.putExtra("kind", "food");
					intent.setClass(RestaurantDetailIntroduceActivity. this, AroundRestaurantMap. class);
					startActivity(intent);
				}
			}
		}

		/**
		 * POI callbacks are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation location) {
			if (location == null)
				return;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_detail_introduce);
		context = this;
		// initView must run first, because it creates mImageLoader and the empty flavList that
		// handler later reads.
		initView();
		// The flavor request is sent before the detail request but is not awaited. If the details
		// arrive first, handler finds flavList empty and shows the fallback kind text.
		getRestFlavor();
		initTopBar();
		// Requires an id extra, and getExtras() must be non-null. An empty id sends no detail
		// request, so the load view is never closed and the bottom bar is never wired.
		id = getIntent().getExtras().getString("id");
		if (!id.equals("")) {
			// Asks for page 1 with a page size of 100; the reply is delivered to handler as
			// message 1 or 2.
			getRestIntroById(id, 1 + "", 100 + "");
		}
		LXAnaServer.onPause(context, "food", "" + id);

	}


	public void initView() {
		mImageLoader = new ImageLoader(context);
		collectManager = new CollectManager(context);
		flavList = new ArrayList<RestaurantFlavor>();
		loadView = (LoadView) findViewById(R.id.loadview);
		shopName = (TextView) findViewById(R.id.rest_detail_introduce_shopname_text);
		shopPosition = (TextView) findViewById(R.id.rest_detail_introduce_position_text);
		kindText = (TextView) findViewById(R.id.rest_detail_introduce_kind_text);
		costText = (TextView) findViewById(R.id.rest_detail_introduce_cost_text);
		telText = (TextView) findViewById(R.id.rest_detail_introduce_tel_text);
		introText = (TextView) findViewById(R.id.rest_detail_introduce_intro_text);
		lastText = (TextView) findViewById(R.id.comment_last_text);
		positionImg = (ImageView) findViewById(R.id.position_img);
		coverImg = (ImageView) findViewById(R.id.rest_detail_introduce_cover_img);
		ratingBar = (RatingBar) findViewById(R.id.rest_detail_introduce_ratingbar);
		listView = (ListView) findViewById(R.id.rest_around_comment_listview);
		imgLeft = (ImageView) findViewById(R.id.feature_left);
		imgMiddle = (ImageView) findViewById(R.id.feature_middle);
		imgRight = (ImageView) findViewById(R.id.feature_right);
		textLeft = (TextView) findViewById(R.id.feature_left_name);
		textMiddle = (TextView) findViewById(R.id.feature_middle_name);
		textRight = (TextView) findViewById(R.id.feature_right_name);
	}

	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.food_navi_left);
		topBar.setTitle(res.getString(R.string.cantingxiangxi));
		topBar.setTitleBackground(R.drawable.food_navi_middle);
		topBar.setRightText(res.getString(R.string.wode));
		topBar.setRightBackground(R.drawable.food_navi_right);
		// The left button simply finishes this activity.
		topBar.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Logs in first; on success loginHandler receives message 2 and opens MyTabHost.
		topBar.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String username = sp.getString("username", "");
				String password = sp.getString("password", "");
				String openid = sp.getString("openid", "");
				String oauthType = sp.getString("oauthType", "");

				progressDialog = new LXProgressDialog(
						RestaurantDetailIntroduceActivity.this, getResources()
								.getString(R.string.zhengzaiyanzheng));
				progressDialog.show();
				// The openid path runs only when both the stored username and password are empty
				// and both openid and oauthType are present. Every other mix, including all four
				// empty, goes to password login.
				if (username.equals("") && password.equals("")
						&& !openid.equals("") && !oauthType.equals("")) {
					loginByOtherForMyArea(openid, oauthType);
				} else {
					loginForMyArea(username, password);
				}
			}
		});
	}

	/**
	 * Called from handler once the details are loaded, so the listeners below are attached only
	 * after that point.
	 */
	public void initBottomBar() {
		BottomBar2 bottomBar = new BottomBar2(this, 0);
		bottomBar = (BottomBar2) findViewById(R.id.bottombar2);
		// Comment button: logs in, and on success loginHandler receives message 1 and opens
		// SendCommentActivity.
		bottomBar.setRadioButtonCommentOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String username = sp.getString("username", "");
				String password = sp.getString("password", "");
				String openid = sp.getString("openid", "");
				String oauthType = sp.getString("oauthType", "");

				progressDialog = new LXProgressDialog(
						RestaurantDetailIntroduceActivity.this, getResources()
								.getString(R.string.zhengzaiyanzheng));
				progressDialog.show();
				if (username.equals("") && password.equals("")
						&& !openid.equals("") && !oauthType.equals("")) {
					loginByOtherForComment(openid, oauthType);
				} else {
					loginForComment(username, password);
				}
			}
		});
		bottomBar.setRadioButtonMapOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showWindowComeHere(arg0);
			}
		});
		// Nearby button: once the fix arrives, clickRadio 5 makes the listener open
		// AroundRestaurantMap.
		bottomBar.setRadioButtonNearOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				clickRadio = 5;
				startGPS();
			}
		});
		// Collect button: works only for a logged-in account, shown by a non-empty accountId in
		// userInfo.
		bottomBar.setRadioButtonCollectOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String accountId = sp.getString("accountId", "");
				// Integer.parseInt requires the id extra to be numeric.
				String id = getIntent().getExtras().getString("id");
				if (!accountId.equals("")) {
					// hasItem stops a second insert for the same account and shop. The value 4001
					// is passed unchanged to insert, as history also does.
					if (collectManager.hasItem(accountId, Integer.parseInt(id))) {
						T.shortT(context, getResources().getString(R.string.yishoucang));
					} else {
						// detailIntro is the object parsed in getRestIntroById, which is set
						// before handler wires this listener.
						collectManager.insert(detailIntro, accountId,
								4001);
						L.d("sql", detailIntro.toString());
						T.shortT(context, getResources().getString(R.string.shoucangchenggong));
					}
				} else {
					T.shortT(context, getResources().getString(R.string.qingdenglu));
				}

			}
		});

		bottomBar.setRadioButtonShareOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showWindowBottom(arg0);

			}
		});
	}

	/**
	 * Builds the route popup on the first call and reuses it afterwards; only the show settings at
	 * the end run every time.
	 */
	private void showWindowComeHere(View parent) {

		if (bottomWindowComeHere == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			viewComeHere = layoutInflater.inflate(R.layout.come_here_layout,
					null);
			baidu = (Button) viewComeHere.findViewById(R.id.come_here_baidu);
			gaode = (Button) viewComeHere.findViewById(R.id.come_here_gaode);
			google = (Button) viewComeHere.findViewById(R.id.come_here_google);

			PackageInfo packageInfo = null;

			// getPackageInfo throws NameNotFoundException when com.autonavi.minimap is absent,
			// which leaves packageInfo null and hides that button.
			try {
				packageInfo = getPackageManager().getPackageInfo(
						"com.autonavi.minimap", 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo == null)

			{
				gaode.setVisibility(View.GONE);
				gaode.setHeight(0);
			}
			// The Baidu and Google routes need the device position, so they set clickRadio and
			// wait for a fix. The com.autonavi.minimap route needs only the destination, so it
			// starts at once.
			baidu.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickRadio = 1;
					startGPS();
					bottomWindowComeHere.dismiss();
				}
			});
			gaode.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startGaodeNavi();
					bottomWindowComeHere.dismiss();
				}
			});
			google.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRadio = 2;
					startGPS();
					bottomWindowComeHere.dismiss();
				}
			});
			WindowManager winmgr = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// The popup spans the full screen width and 160 dp of height, converted to pixels by
			// FileUtil.dip2px.
			int mScreenWidth = winmgr.getDefaultDisplay().getWidth();
			int popHeight = FileUtil.dip2px(this, 160);
			bottomWindowComeHere = new PopupWindow(viewComeHere, mScreenWidth,
					popHeight);
		}


		bottomWindowComeHere.setFocusable(true);
		bottomWindowComeHere.setOutsideTouchable(true);
		bottomWindowComeHere.setAnimationStyle(R.style.anim_menu_bottombar);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		bottomWindowComeHere.setBackgroundDrawable(new BitmapDrawable());
		bottomWindowComeHere.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Called from the location callback with clickRadio 2. It navigates when the Maps package is
	 * present; otherwise it offers the store page in a dialog.
	 */
	public void checkGoogleMapInstalled() {
		if (isGoogleMapsInstalled()) {
			startGoogleNavi();
		} else {
			// The dialog is skipped once the activity is finishing, since the fix can arrive late.
			if (!isFinishing()) {
				googleBuilder = new AlertDialog.Builder(this);
				googleBuilder.setMessage(getResources().getString(R.string.ninshangweianzhuanggoogle));
				googleBuilder.setTitle(getResources().getString(R.string.tishi));
				googleBuilder.setPositiveButton(getResources().getString(R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								getGoogleMaps();
							}
						});
				googleBuilder.setNegativeButton(getResources().getString(R.string.quxiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				googleDialog = googleBuilder.create();
				googleDialog.show();
			}
		}
	}

	/**
	 * Opens the Maps store listing through a market: URI and then finishes this activity.
	 */
	private void getGoogleMaps() {
		Intent marketIntent = new Intent("android.intent.action.VIEW",
				Uri.parse("market://details?id=com.google.android.apps.maps"));
		startActivity(marketIntent);
		finish();

		return;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package, and that exception is
	 * what yields false.
	 */
	private boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void startGoogleNavi() {
		SharedPreferences sp = getSharedPreferences("TravelStart", MODE_PRIVATE);
		float startLat, startLon, endLat, endLon;
		// All four preferences must hold parseable numbers, because Float.parseFloat throws
		// NumberFormatException on the empty default. The my_ values come from the listener; the
		// to_ values are read here but are not written by this class.
		startLat = Float.parseFloat(sp.getString("my_latitude", ""));
		startLon = Float.parseFloat(sp.getString("my_longitude", ""));
		endLat = Float.parseFloat(sp.getString("to_latitude", ""));
		endLon = Float.parseFloat(sp.getString("to_longitude", ""));
		// Builds a directions URL whose saddr and daddr are lat,lon pairs, such as
		// saddr=30.5,114.3. setClassName pins the Maps activity, so no chooser appears.
		String newUri = "http://ditu.google.cn/maps?f=d&source=s_d" + "&saddr=" + startLat
				+ "," + startLon + "&daddr=" + endLat + "," + endLon + "&" + "hl=zh";
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(newUri));
		intent.addFlags(0);
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
		startActivity(intent);
	}

	public void startGaodeNavi() {
		SharedPreferences sp = getSharedPreferences("TravelStart", MODE_PRIVATE);
		String placelat=sp.getString("to_latitude", "");
		String placeLon=sp.getString("to_longitude", "");

		String sname = String.format("travel");
		// Only the destination goes into the URL, with dev and style passed as the fixed 1 and 2.
		// setPackage limits resolution to com.autonavi.minimap, which showWindowComeHere offers
		// only when it is installed.
		String url = String.format("androidamap://navi?sourceApplication=%s&lat=%s&lon=%s&dev=%d&style=%d", 
				sname,placelat,placeLon, 1, 2);

		Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
	}

	/**
	 * Builds the share popup once, 250 dp tall, and drops it below the tapped view on each call.
	 */
	private void showWindowBottom(View parent) {
		if (bottomWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.self_share_layout, null);
			img1 = (ImageView) view.findViewById(R.id.img1);
			img2 = (ImageView) view.findViewById(R.id.img2);
			img3 = (ImageView) view.findViewById(R.id.img3);
			cancelBtn = (Button) view.findViewById(R.id.cencle_button);
			img1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current text of shopName is embedded between two string resources, so
					// the message follows whichever language handler chose.
					String shareText = getResources().getString(R.string.wozhengzaishiyongzhonghualvyou)
							 + shopName.getText() + getResources().getString(R.string.ganjuebucuo);
					if(hasPackage("com.tencent.mm")){
						// coverImgPath stays null until handler has loaded the details. Before
						// that, plain text goes to com.tencent.mm; afterwards the WeChat SDK sends
						// a web page with the cover bitmap from mImageLoader as its thumbnail.
						if (coverImgPath == null) {
							shareContent("com.tencent.mm", shareText+ "http://www.travelguide.example/app.htm");
						} else {
							shareWeiXin(shareText, mImageLoader.getBitmap(coverImgPath));
						}
					}else {
						T.shortT(RestaurantDetailIntroduceActivity.this, getResources().getString(R.string.meiyouanzhuangweixin));
					}
					bottomWindow.dismiss();
				}
			});
			img2.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareText = getResources().getString(R.string.wozhengzaishiyongzhonghualvyou) + shopName.getText()
							+ getResources().getString(R.string.ganjuebucuo);
					// Text-only share aimed at the com.android.mms package.
					if(hasPackage("com.android.mms")){
						shareContent("com.android.mms", shareText + "http://www.travelguide.example/app.htm");
					}else {
						T.shortT(RestaurantDetailIntroduceActivity.this, getResources().getString(R.string.meiyouanzhuangduanxin));
					}
					bottomWindow.dismiss();
				}
			});
			img3.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareText =getResources().getString(R.string.wozhengzaishiyongzhonghualvyou)+ shopName.getText()
							+ getResources().getString(R.string.ganjuebucuo);
					if(hasPackage("com.sina.weibo")){
						
						// Once a cover exists, its cached file from mImageLoader is attached as a
						// file URI alongside the text.
						if (coverImgPath == null) {
							shareContent("com.sina.weibo", shareText + "http://www.travelguide.example/app.htm");
						} else {
							share("com.sina.weibo", shareText + "http://www.travelguide.example/app.htm",
									Uri.fromFile(mImageLoader
											.getFilePath(coverImgPath)));
						}
						
					}else {
						T.shortT(RestaurantDetailIntroduceActivity.this, getResources().getString(R.string.meiyouanzhuangweibo));
					}
					bottomWindow.dismiss();
				}
			});
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bottomWindow.dismiss();
				}
			});
			WindowManager winmgr = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int mScreenWidth = winmgr.getDefaultDisplay().getWidth();
			int popHeight = FileUtil.dip2px(this, 250);
			bottomWindow = new PopupWindow(view, mScreenWidth, popHeight);
		}

		bottomWindow.setFocusable(true);
		bottomWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		bottomWindow.setOutsideTouchable(true);
		bottomWindow.setBackgroundDrawable(new BitmapDrawable());
		bottomWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Checks only activities that accept ACTION_SEND with text/plain, and matches by substring. A
	 * name of com.tencent.mm therefore also matches any package whose name contains it.
	 */
	private boolean hasPackage(String name){
    	Intent mIntent = new Intent(Intent.ACTION_SEND);  
    	mIntent.setType("text/plain");  
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(mIntent, 0);  
		if (!resInfo.isEmpty()) {  
			for (ResolveInfo info : resInfo) {  
				if(info.activityInfo.packageName.contains(name)){
					return true;
				}
			}  
		}
		return false;
	}
	private void share(String nameStr, String text, Uri imageUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imageUri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.setType("image/*");
			intent.putExtra("sms_body", text);
			L.d("ccccccccccccccccccccccccccccccccccccccccccccc");
		} else {
			intent.setType("text/plain");
			L.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(nameStr);
		startActivity(intent);
	}
	/**
	 * Plain-text ACTION_SEND restricted to one package; if the package has no matching activity,
	 * startActivity throws.
	 */
	private void shareContent(String nameStr, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(nameStr);
		startActivity(intent);
	}
	private void shareWeiXin(String shareText, Bitmap bmp) {
		sendReq(context, "http://www.travelguide.example/app.htm", getResources().getString(R.string.app_name),
				shareText, bmp);
	}
	/**
	 * The same id is given to both createWXAPI and registerApp in sendReq.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Wraps webUrl in a WXWebpageObject, sets the title and description, attaches an 80x80 JPEG
	 * thumbnail and sends the request. The current time in milliseconds serves as the transaction
	 * id.
	 */
	public void sendReq(Context context, String webUrl, String title,
			String content, Bitmap bmp) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		msg.thumbData = getBitmapBytes(bmp, false);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// A new IWXAPI is created and registered on every send, and registration comes before
		// sendReq.
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		wxapi.registerApp(APP_ID);
		wxapi.sendReq(req);
	}

	// Crops the top-left square of the bitmap into an 80x80 JPEG thumbnail.
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
		// The target has no alpha channel, and the JPEG below is written at quality 100.
		Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		int srcWidth;
		int srcHeight;
		// The crop side is the shorter dimension. For a 300x200 bitmap the height is not greater,
		// so both become 200 and the rectangle (0,0,200,200) is scaled into 80x80; a 200x300
		// bitmap also gives 200.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			srcWidth = bitmap.getWidth();
			srcHeight = bitmap.getWidth();
		} else {
			srcWidth = bitmap.getHeight();
			srcHeight = bitmap.getHeight();
		}
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0,
					80, 80), null);
			// sendReq passes false, so the caller's bitmap is kept.
			if (recycleSource)
				bitmap.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			// thumb is recycled once its bytes are compressed into output.
			thumb.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
				L.d(e + "");
				srcWidth = bitmap.getHeight();
				srcHeight = bitmap.getHeight();
			}
		}
	}

	/**
	 * Appends the current milliseconds to type, for example "webpage" followed by the millisecond
	 * count, or returns the count alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Turns a login outcome into a screen: -1 and any unknown code open MyLoginActivity, 1 opens
	 * SendCommentActivity, and 2 opens MyTabHost. Every message dismisses the progress dialog and
	 * starts an activity. The handler is created on the thread that constructs the activity, so
	 * callback messages are handled there.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case -1:
				intent.setClass(RestaurantDetailIntroduceActivity.this,
						MyLoginActivity.class);
				break;
			// Case 1 reads accountId and mtName from userInfo, which is why the login callbacks
			// write them before sending this message.
			case 1:
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String accountId = sp.getString("accountId", "");
				String mtName = sp.getString("mtName", "");
				intent.setClass(RestaurantDetailIntroduceActivity.this,
						SendCommentActivity.class);
				intent.putExtra("shopId", getIntent().getExtras()
						.getString("id"));
				// shopNameStr is the name handler displayed, in Chinese or English.
				intent.putExtra("shopName", shopNameStr);
				intent.putExtra("userId", accountId);
				intent.putExtra("kind", "eat");
				intent.putExtra("mtName", mtName);
				break;
			case 2:
				intent.setClass(RestaurantDetailIntroduceActivity.this,
						MyTabHost.class);
				break;
			default:
				intent.setClass(RestaurantDetailIntroduceActivity.this,
						MyLoginActivity.class);
				break;
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			startActivity(intent);
		}
	};

	public void loginByOtherForComment(String openid, String oauthType) {
		HttpApi api = new HttpApi();
		api.loginWithOther(openid, oauthType, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// 1003 matches no case in loginHandler, so the default branch opens
				// MyLoginActivity.
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("s", "");
					// Any s other than "0", including a missing s read as "", counts as success
					// here, whereas the password logins treat only "-1" as failure.
					if (!status.equals("0")) {
						L.d("test", "login response received");
						UserInfo info = new UserInfo(jsonObject);
						if (info == null) {
							loginHandler.sendEmptyMessage(-1);
						} else {
							L.d("test", "hello");

							// Preferences are written before the message is sent, because handler
							// case 1 reads them back.
							writeToPre("accountId", info.getAccountId());
							writeToPre("mtLogo", info.getMtLogo());
							writeToPre("mtName", info.getMtName());
							writeToPre("apiCode", info.getApiCode());
							Message msg = new Message();
							msg.obj = info;
							msg.what = 1;
							// The raw response is kept as userMessage next to the parsed fields.
							writeToPre("userMessage", response);
							loginHandler.sendMessage(msg);
						}
					} else {
						loginHandler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same flow as loginByOtherForComment, but success sends message 2 so MyTabHost opens instead
	 * of the comment screen.
	 */
	public void loginByOtherForMyArea(String openid, String oauthType) {
		HttpApi api = new HttpApi();
		api.loginWithOther(openid, oauthType, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("s", "");
					if (!status.equals("0")) {
						L.d("test", "login response received");
						UserInfo info = new UserInfo(jsonObject);
						if (info == null) {
							loginHandler.sendEmptyMessage(-1);
						} else {
							L.d("test", "hello");
							writeToPre("accountId", info.getAccountId());
							writeToPre("mtLogo", info.getMtLogo());
							writeToPre("mtName", info.getMtName());
							writeToPre("apiCode", info.getApiCode());
							Message msg = new Message();
							msg.obj = info;
							msg.what = 2;
							writeToPre("userMessage", response);
							loginHandler.sendMessage(msg);
						}
					} else {
						loginHandler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
	}

	public void startGPS() {
		// A previous client is stopped before it is replaced, so repeated taps leave only one
		// running.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(context);
		locData = new LocationData();

		// The listener is registered before start so it receives the first fix.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests Baidu-style latitude and longitude, the values startBaiduNavi later
		// converts into GeoPoint.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		myLongitude = "";
		myLatitude = "";
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The dialog stays up until the listener dismisses it on the first non-null fix.
		progressDialog = new LXProgressDialog(RestaurantDetailIntroduceActivity.this, getResources().getString(R.string.zhengzaidingwei));
		progressDialog.show();
	}

	/**
	 * Reads the start and end points from TravelStart and hands them to the Baidu map app for
	 * navigation; called only after a fix with clickRadio 1.
	 */
	public void startBaiduNavi() {
		SharedPreferences sp = getSharedPreferences("TravelStart", MODE_PRIVATE);
		float startLat, startLon, endLat, endLon;
		int lat1, lon1, lat2, lon2;
		startLat = Float.parseFloat(sp.getString("my_latitude", ""));
		startLon = Float.parseFloat(sp.getString("my_longitude", ""));

		// GeoPoint takes integer microdegrees. A latitude of 30.5 is multiplied by 1E6 and
		// truncated to 30500000.
		lat1 = (int) (startLat * 1E6);
		lon1 = (int) (startLon * 1E6);
		GeoPoint startPt = new GeoPoint(lat1, lon1);

		endLat = Float.parseFloat(sp.getString("to_latitude", ""));
		endLon = Float.parseFloat(sp.getString("to_longitude", ""));
		lat2 = (int) (endLat * 1E6);
		lon2 = (int) (endLon * 1E6);
		GeoPoint endPt = new GeoPoint(lat2, lon2);

		NaviPara para = new NaviPara();

		para.startPoint = startPt;
		// Fixed labels for the two endpoints, independent of the shop name.
		para.startName = "从这里开始";
		para.endPoint = endPt;
		para.endName = "到这里结束";

		try {

			// If the installed map app cannot navigate, BaiduMapAppNotSupportNaviException leads
			// to a dialog offering GetLatestBaiduMapApp, unless the activity is finishing.
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {

			e.printStackTrace();

			if (!isFinishing()) {
				baiduBuilder = new AlertDialog.Builder(this);
				baiduBuilder.setMessage(getResources().getString(R.string.ninshangweianzhuangbaidu));
				baiduBuilder.setTitle(getResources().getString(R.string.tishi));
				baiduBuilder.setPositiveButton(getResources().getString(R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								BaiduMapNavigation.GetLatestBaiduMapApp(RestaurantDetailIntroduceActivity.this);
							}
						});
				baiduBuilder.setNegativeButton(getResources().getString(R.string.quxiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				baiduDialog = baiduBuilder.create();
				baiduDialog.show();
			}

		}

	}


	public void loginForComment(final String username, final String password) {
		HttpApi api = new HttpApi();
		api.login(username, password, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// These failures go to handler, not loginHandler. handler has no case for 1003, so
				// only its final step runs and the progress dialog is dismissed.
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				// An empty body or the literal "error" counts as failure before any JSON parsing
				// takes place.
				if (StrUtil.isEmpty(response) || response.equals("error")) {
					loginHandler.sendEmptyMessage(-1);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);

						String status = jsonObject.optString("s", "");

						// Only s equal to "-1" means wrong credentials; any other value, including
						// a missing s, is treated as success.
						if (status.equals("-1")) {
							Toast.makeText(
									RestaurantDetailIntroduceActivity.this,
									getResources().getString(R.string.zhanghaomimacuowu),
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = -1;
							loginHandler.sendMessage(msg);
						} else {
							UserInfo info = new UserInfo(jsonObject);
							writeToPre("accountId", info.getAccountId());
							writeToPre("imageServerUrl",
									info.getImageServerUrl());
							writeToPre("xmppServerUrl", info.getXmppServerUrl());
							writeToPre("mtLogo", info.getMtLogo());
							writeToPre("mtName", info.getMtName());
							writeToPre("domainID", info.getDomainID() + "");
							writeToPre("apiCode", info.getApiCode());
							// Saving the username and password makes later taps take the password
							// path again.
							writeToPre("username", username);
							writeToPre("password", password);
							Message msg = new Message();
							msg.what = 1;
							loginHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Message msg = new Message();
						msg.what = -1;
						loginHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Same flow as loginForComment, but success sends message 2 so MyTabHost opens.
	 */
	public void loginForMyArea(final String username, final String password) {
		HttpApi api = new HttpApi();
		api.login(username, password, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				if (StrUtil.isEmpty(response) || response.equals("error")) {
					loginHandler.sendEmptyMessage(-1);

				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);

						String status = jsonObject.optString("s", "");
						if (status.equals("-1")) {
							Toast.makeText(
									RestaurantDetailIntroduceActivity.this,
									getResources().getString(R.string.zhanghaomimacuowu),
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = -1;
							loginHandler.sendMessage(msg);
						} else {
							UserInfo info = new UserInfo(jsonObject);
							writeToPre("accountId", info.getAccountId());
							writeToPre("imageServerUrl",
									info.getImageServerUrl());
							writeToPre("xmppServerUrl", info.getXmppServerUrl());
							writeToPre("mtLogo", info.getMtLogo());
							writeToPre("mtName", info.getMtName());
							writeToPre("domainID", info.getDomainID() + "");
							writeToPre("apiCode", info.getApiCode());
							writeToPre("username", username);
							writeToPre("password", password);
							Message msg = new Message();
							msg.what = 2;
							loginHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Message msg = new Message();
						msg.what = -1;
						loginHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Each call commits synchronously on its own editor, so a login writes its keys one commit at
	 * a time.
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Editor mEditor = sp.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	/**
	 * Case 1 swaps in the parsed flavor list. Case 2, a request or parse failure, leaves the empty
	 * list from initView, so handler falls back to R.string.qita.
	 */
	Handler handlerFlavor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				flavList = (ArrayList<RestaurantFlavor>) msg.obj;
				break;
			case 2:
				break;
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				RestaurantDetailIntro info = new RestaurantDetailIntro();
				// msg.obj replaces the object just built. A null ends handling at once and also
				// skips the dialog dismiss at the end.
				info = (RestaurantDetailIntro) msg.obj;
				if (info == null) {
					return;
				}
				// The Chinese name and location are shown when both English fields are empty;
				// otherwise language picks between the two pairs. shopNameStr mirrors the shown
				// name for the comment screen.
				if(info.getShopNameE().equals("") && info.getLocationE().equals("")){
					shopName.setText(info.getShopName());
					shopPosition.setText(info.getLocation()); 
					shopNameStr=info.getShopName();
				}else {
					if(language.equals("zh")){
						shopName.setText(info.getShopName());
						shopPosition.setText(info.getLocation()); 
						shopNameStr=info.getShopName();
					}else {
						shopName.setText(info.getShopNameE());
						shopPosition.setText(info.getLocationE()); 
						shopNameStr=info.getShopNameE();
					}
				}
				// Outside zh, the English intro is shown unless it is empty. The eight leading
				// spaces indent the first line.
				if(language.equals("zh")){
					introText.setText("        "+info.getIntro());
				}else {
					if(info.getEnIntro().equals("")){
						introText.setText("        "+info.getIntro());
					}else {
						introText.setText("        "+info.getEnIntro());
					}
				}
				
				// to_location always receives the Chinese name, whatever language is displayed.
				SharedPreferences sp = getSharedPreferences("TravelStart",MODE_PRIVATE);
				Editor mEditor = sp.edit();
				mEditor.putString("to_location", info.getShopName());
				mEditor.commit();
				coverPhotoList.clear();
				// The placeholder is set before the async load. The cover click and onClick
				// compare against it to tell whether a photo has arrived.
				coverImg.setImageResource(R.drawable.image_default);
				mImageLoader.DisplayImage("http://www.travelguide.example/"+ info.getCover(),
						coverImg, false);
				coverImgPath="http://www.travelguide.example/"+ info.getCover();
				coverPhotoList.add("http://www.travelguide.example/"+ info.getCover());
				LinearLayout linear = (LinearLayout) findViewById(R.id.linearlayout_for_images);
				ImageView separate = (ImageView) findViewById(R.id.under_feature_line);

				if (info.getPhotosList() != null) {

					// Fewer than three photos hides the strip and its separator and empties
					// photoList. A null list leaves the strip visible and photoList unchanged.
					if (info.getPhotosList().size() < 3) {
						linear.setVisibility(View.GONE);
						separate.setVisibility(View.GONE);

						photoList.clear();
					} else {
						photoList.clear();
						for (int i = 0; i < info.getPhotosList().size(); i++) {
							// Entry is "name:&:path" or "name:&:path:&:englishName"
							String features = info.getPhotosList().get(i);
							String photoPath;
							String featureName;
							Log.d("language ", language + "sssssssssssssssssss");
							// Equal first and last positions mean a single separator:
							// "Noodles:&:img/a.jpg" gives the path img/a.jpg and the name Noodles.
							// With two separators, "Noodles:&:img/a.jpg:&:NoodlesE" gives the same
							// path, and the name is Noodles for zh and NoodlesE otherwise.
							if (features.indexOf(":&:") == features
									.lastIndexOf(":&:")) {
								photoPath = features.substring(features
										.lastIndexOf(":&:") + 3,
										features.length());
								featureName = features
										.subSequence(0,
												features.indexOf(":&:"))
										.toString();
								Log.d("featureNamefeatureNamefeatureName ", featureName + "sssssssssssssssssss");
							} else {
								photoPath = features.substring(
										features.indexOf(":&:") + 3,
										features.lastIndexOf(":&:"));
								if(language.equals("zh")){
									
									featureName = features
											.subSequence(0,
													features.indexOf(":&:"))
											.toString();
								}else {
									featureName = features
											.subSequence(
													features.lastIndexOf(":&:")+3,
													features.length())
											.toString();
								}
								Log.d("featureNamefeatureNamefeatureName ", featureName + "sssssssssssssssssss");
							}
							Log.d("ssssssssssssssssssssss", photoPath);
							// Only indices 0 to 2 fill views. Later entries are parsed but
							// dropped, so photoList ends with exactly three URLs whenever three or
							// more photos came back.
							switch (i) {
							case 0:
								textLeft.setText(featureName);
								imgLeft.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage("http://www.travelguide.example/"
										+ photoPath, imgLeft, false);
								photoList.add("http://www.travelguide.example/" + photoPath);

								break;
							case 1:
								textMiddle.setText(featureName);
								imgMiddle
										.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage("http://www.travelguide.example/"
										+ photoPath, imgMiddle, false);
								photoList.add("http://www.travelguide.example/" + photoPath);
								break;
							case 2:
								textRight.setText(featureName);
								imgRight.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage("http://www.travelguide.example/"
										+ photoPath, imgRight, false);
								photoList.add("http://www.travelguide.example/" + photoPath);
							}
						}
					}
				}
				ratingBar.setRating(info.getIwom());
				// The flavor id is compared as a string with each flavor id, and a match sets i to
				// size to end the loop. If flavors are loaded but none matches, kindText keeps its
				// layout text.
				if (flavList.size() > 0) {
					for (int i = 0; i < flavList.size(); i++) {
						if ((info.getFlavorId() + "").equals(flavList.get(i).getId())) {
							kindText.setText(flavList.get(i).getFlavorName());
							i=flavList.size();
						}
					}
				} else {
					kindText.setText(getResources().getString(R.string.qita));
				}
				
				costText.setText("\uffe5"+ info.getMeanPrice());
				// A blank or whitespace-only phone hides the whole phone row and its separator
				// line.
				if (info.getTel().toString().trim().equals("")) {
					LinearLayout linear2 = (LinearLayout) findViewById(R.id.restaurant_phone_layout);
					ImageView separate2 = (ImageView) findViewById(R.id.under_phone_white_line);
					linear2.setVisibility(View.GONE);
					separate2.setVisibility(View.GONE);
				} else {
					telText.setText(info.getTel());
				}
				// setListViewHeightBasedOnChildren sizes the list to all its rows, because the
				// list sits inside a ScrollView.
				if (info.getCommentList().size() > 0) {
					CommentAdapter adapter = new CommentAdapter(
							info.getCommentList(),
							RestaurantDetailIntroduceActivity.this);
					listView.setAdapter(adapter);
					NoScrollListView
							.setListViewHeightBasedOnChildren(listView);
				} else {
					listView.setAdapter(null);
					lastText.setText(getResources().getString(R.string.haimeiyourenpinglun));
				}

				scrollView = (ScrollView) findViewById(R.id.rest_detail_scrollview);
				// Posted so that the jump back to the top runs after the newly filled views are
				// queued for layout.
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 0);
					}
				}, 0);

				// These listeners are attached only after data exists, since the galleries they
				// open go with photoList and coverPhotoList.
				imgLeft.setOnClickListener(RestaurantDetailIntroduceActivity.this);
				imgMiddle.setOnClickListener(RestaurantDetailIntroduceActivity.this);
				imgRight.setOnClickListener(RestaurantDetailIntroduceActivity.this);
				coverImg.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						// Opens the cover gallery only once the cover no longer shares the
						// placeholder's constant state, that is, after the photo has loaded.
						if (!coverImg.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.image_default).getConstantState())) {
							Intent intent = new Intent();
							intent.setClass(RestaurantDetailIntroduceActivity.this, ShowGallery.class);
							intent.putExtra("photoKind", "cover");
							intent.putExtra("selected", "0");
							startActivity(intent);
						}
					}

				});

				// The position icon and the position text both open MapForRestaurant with kind
				// food.
				positionImg.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("kind", "food");
						intent.setClass(RestaurantDetailIntroduceActivity. this, MapForRestaurant. class);
						startActivity(intent);
					}
				});
				shopPosition.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("kind", "food");
						intent.setClass(RestaurantDetailIntroduceActivity. this, MapForRestaurant. class);
						startActivity(intent);
					}
				});

				// The bottom bar is wired here, so its actions can use detailIntro and
				// shopNameStr.
				initBottomBar();
				// The load view closes 300 ms after the content has been filled in.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadView.close();						
					}
				}, 300);
				
				break;
			case 2:
				// Network or JSON failure: a toast plus the load view's no-network state.
				Toast.makeText(RestaurantDetailIntroduceActivity.this, getResources().getString(R.string.wangluoguzhang), Toast.LENGTH_SHORT).show();
				loadView.noNetWork();
				break;
			}
			// Reached for every message except a null record in case 1.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	};
	/**
	 * Static, so a loaded list survives into later instances until handlerFlavor replaces it.
	 */
	private static ArrayList<RestaurantFlavor> flavList;
	private ImageLoader mImageLoader;
	private String shopNameStr;
	/**
	 * Null until the first successful detail load; the share buttons branch on it.
	 */
	private String coverImgPath;
/**
 * Static action code read by the location listener: 1 Baidu, 2 Google, 5 nearby restaurants.
 */
private static int clickRadio;

	public void getRestFlavor() {
		HttpApi api = new HttpApi();
		api.getRestFlav(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handlerFlavor.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handlerFlavor.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<RestaurantFlavor> list = new ArrayList<RestaurantFlavor>();

					JSONObject jsonObject = new JSONObject(response);
					// A missing data array raises JSONException and is reported as message 2.
					JSONArray array = jsonObject.getJSONArray("data");

					for (int i = 0; i < array.length(); i++) {
						list.add(new RestaurantFlavor(array.getJSONObject(i)));
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handlerFlavor.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handlerFlavor.sendMessage(msg);
					e.printStackTrace();
				}
			}

		});
	}


	public void getRestIntroById(String shopId, String pageNumber,
			String pageSize) {
		HttpApi api = new HttpApi();
		api.getRestIntro(shopId, pageNumber, pageSize, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String response) {
				try {

					detailIntro = new RestaurantDetailIntro();
					JSONObject jsonObject = new JSONObject(response);
					JSONObject json = jsonObject.getJSONObject("data");
					detailIntro = new RestaurantDetailIntro(json);
					// history runs inside this callback, before handler receives the record.
					history(detailIntro);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = detailIntro;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Records a viewed shop only for a logged-in account and a non-blank shop name, and skips
	 * shops already stored for that account.
	 */
	private void history(RestaurantDetailIntro detailIntro) {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String accountId = sp.getString("accountId", "");
		String id = getIntent().getExtras().getString("id");
		String title = detailIntro.getShopName();
		if (!accountId.equals("") && (title != null && title.trim().length() != 0)) {
			HistoryManager historyManager = new HistoryManager(context);
			// Integer.parseInt needs the id extra to be numeric, just as the collect button does.
			if (!historyManager.hasItem(accountId, Integer.parseInt(id))) {
				historyManager.insert(detailIntro, accountId,
						4001);
			}
		}
	}

	/**
	 * Applies locale to config and the base resources, then sets the default locale to
	 * Locale.JAPAN regardless of the argument.
	 */
	@SuppressWarnings("unused")
	private void overwriteConfigurationLocale(Configuration config,
			Locale locale) {
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		Locale.setDefault(Locale.JAPAN);
	}

	@Override
	public void onClick(View v) {
		// If any of the three thumbnails still shows the placeholder, a loading toast appears and
		// no gallery opens, even when the tapped one has loaded.
		if (imgLeft.getDrawable().getConstantState()
				.equals(getResources().getDrawable(R.drawable.image_default).getConstantState()) ||imgMiddle.getDrawable().getConstantState()
				.equals(getResources().getDrawable(R.drawable.image_default).getConstantState()) ||imgRight.getDrawable().getConstantState()
				.equals(getResources().getDrawable(R.drawable.image_default).getConstantState()) ) {
			T.shortT(this, getResources().getString(R.string.tupianjiazaizhong));
		}else {
			Log.d("photoList size ", photoList.size() + "sssssssssssssssss");
			// selected is the index as a string: left "0", middle "1", right "2".
			if (photoList.size()==3) {
				Intent intent = new Intent();
				intent.setClass(this, ShowGallery.class);
				switch (v.getId()) {
				case R.id.feature_left:
					intent.putExtra("selected", "0");
					break;
				case R.id.feature_middle:
					intent.putExtra("selected", "1");
					break;
				case R.id.feature_right:
					intent.putExtra("selected", "2");
					break;
				default:
					intent.putExtra("selected", "0");
					break;
				}
				intent.putExtra("photoKind", "feature");
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed and the location client is stopped as the activity is
		// destroyed.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (baiduDialog != null) {
			baiduDialog.dismiss();
		}
		if (googleDialog != null) {
			googleDialog.dismiss();
		}
		if (mLocClient != null)
			mLocClient.stop();
		// Clears the imageCache reached through a new AsyncImageLoader; onStop does the same.
		AsyncImageLoader mAsyncImageLoader=new AsyncImageLoader();
		mAsyncImageLoader.imageCache.clear();
	}

	@Override
	protected void onResume() {
		LXAnaServer.onResume(context);
		super.onResume();
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// userLanguage must have at least two characters. For example, "en_US" becomes "en", which
		// maps to Locale.US; only "zh" maps to SIMPLIFIED_CHINESE.
		String SPlanguage = sp.getString("userLanguage", "zh").subSequence(0, 2)
				.toString();
		Locale locale = null;
		if (SPlanguage.equals("zh")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			locale = Locale.US;
		}

		// Both the default locale and this resource configuration change, so strings loaded
		// afterwards, including those in handler, come from the chosen language.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = locale;
		language = locale.getLanguage();
		getResources().updateConfiguration(config, dm);

	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		AsyncImageLoader mAsyncImageLoader=new AsyncImageLoader();
		mAsyncImageLoader.imageCache.clear();
	}
	

}
