/*
 * Shows the detail page of one sightseeing spot whose id arrives in the launching intent: onCreate
 * binds the views and requests the spot through HttpApi, the request callback parses the JSON and
 * posts it to handler, and handler fills the text, images, comments and bottom bar on the main
 * thread. Bottom bar buttons lead through a login step that reports to loginHandler (for
 * commenting or the user area), save the spot, open a share popup, or open a navigation popup.
 * Navigation first gets a location fix through startGPS; the listener writes the coordinates into
 * the TravelStart preferences and then runs the action stored in the static clickRadio.
 * Credentials and the language choice live in the userInfo preferences, and feature and cover
 * photo URLs go into static lists on RestaurantDetailIntroduceActivity.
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
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageButton;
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
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.model.VisitDetailInfo;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游览详细界面
 */
public class VisitDetailIntroduceActivity extends Activity implements
		OnClickListener {
	/**
	 * Application id passed both to WXAPIFactory.createWXAPI and to registerApp in sendReq, so the
	 * two calls always use the same value.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private TextView visitName;

	private TextView telText;

	private TextView openDateText;

	private ImageView coverImg;

	private TextView openTime;

	private TextView visitPosition;

	private TextView ticketPriceTextView;

	private TextView ticketPrice;

	private TextView introduce;

	private ImageView imgLeftVisit;

	private ImageView imgMiddleVisit;

	private ImageView imgRightVisit;

	private TextView textLeftVisit;

	private TextView textMiddleVisit;

	private TextView textRightVisit;

	private ImageView positionImg;

	private ListView listView;

	private String id;

	private LoadView loadView;

	private LXProgressDialog pd;

	private VisitDetailInfo detailIntro;

	/**
	 * Content view of the share popup, inflated once by showWindowBottom.
	 */
	private View view;

	private View viewComeHere;

	private Context context;

	/**
	 * Created lazily by showWindowBottom and reused for every later share press.
	 */
	private PopupWindow bottomWindow;

	/**
	 * Created lazily by showWindowComeHere and reused for every later navigation press.
	 */
	private PopupWindow bottomWindowComeHere;

	private ImageView img1;

	private ImageView img2;

	private ImageView img3;

	private Button cancelBtn;

	/**
	 * Full URL of the cover image, null until the first successful load; the share buttons use
	 * null to fall back from image sharing to plain-text sharing.
	 */
	private String coverImgPath;

	private RatingBar ratingBar;

	private TextView lastText;

	private ImageLoader mImageLoader;

	private Button baidu;

	private Button google;
	private Button gaode;
	/**
	 * Builders and dialogs for the map-app prompts, kept as fields so onDestroy can dismiss any
	 * that are still showing.
	 */
	private AlertDialog.Builder googleBuilder = null;
	private AlertDialog.Builder baiduBuilder = null;
	private AlertDialog googleDialog = null;
	private AlertDialog baiduDialog = null;

	private LocationClient mLocClient;
	/**
	 * Static, so shared by every instance of this screen; startGPS resets both to empty and the
	 * location listener refills them from the TravelStart preferences after a fix.
	 */
	private static String myLatitude;
	private static String myLongitude;
	private CollectManager collectManager;
	private String shopNameStr;
	/**
	 * Replaced with a fresh object on each startGPS call; the location listener copies latitude,
	 * longitude, radius and direction into it.
	 */
	private LocationData locData = null;
	/**
	 * One listener instance, registered on every new LocationClient that startGPS creates.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Action to run after the next location fix: 1 runs startBaiduNavi, 2 runs
	 * checkGoogleMapInstalled, 5 opens AroundRestaurantMap; any other value only records the
	 * position.
	 */
	private static int clickRadio;

	private ImageView imgLine;
	private ScrollView scrollView;

	private ImageButton enchBtn;
	/**
	 * Public static copies of both introduction texts, rewritten on every successful load;
	 * changeIntroduce swaps the displayed text between them.
	 */
	public static String chineseIntroduce = "";
	public static String englishIntroduce = "";
	/**
	 * True while the Chinese text is shown; the load handler sets it to match the text it chose,
	 * so the first toggle switches to the other language.
	 */
	private boolean isChinese = true;
	/**
	 * Two-letter language of the locale chosen in onResume, zh or en; the load handler compares it
	 * with zh to choose the texts and feature names.
	 */
	private String language; // 系统语言

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_detail_introduce);
		this.context = this;
		initView();
		initTopBar();
		// The spot id must be present in the extras; an empty id skips the request, and the load
		// view is then left as it is because only a successful load closes it.
		id = getIntent().getExtras().getString("id");
		if (!id.equals("")) {
			// Requests page 1 with up to 100 entries; the reply comes back asynchronously through
			// handler.
			getVisitIntroById(id, "1", "100");
		}
		// Reports this visit to LXAnaServer with the tag visit and the spot id.
		LXAnaServer.onPause(context, "visit", "" + id);
	}

	/**
	 * Binds the views once; it has to run before any handler message, since handler writes
	 * straight into these fields.
	 */
	public void initView() {
		mImageLoader = new ImageLoader(context);
		loadView = (LoadView) findViewById(R.id.loadview);
		collectManager = new CollectManager(context);
		visitName = (TextView) findViewById(R.id.visit_detail_introduce_shopname_text);
		openTime = (TextView) findViewById(R.id.visit_detail_introduce_opentime_text);
		ticketPrice = (TextView) findViewById(R.id.visit_detail_introduce_cost_text);
		visitPosition = (TextView) findViewById(R.id.visit_detail_introduce_position_text);
		telText = (TextView) findViewById(R.id.visit_detail_introduce_tel_text);
		introduce = (TextView) findViewById(R.id.visit_detail_introduce_intro_text);
		imgLeftVisit = (ImageView) findViewById(R.id.feature_left_visit);
		imgMiddleVisit = (ImageView) findViewById(R.id.feature_middle_visit);
		imgRightVisit = (ImageView) findViewById(R.id.feature_right_visit);
		textLeftVisit = (TextView) findViewById(R.id.feature_left_name_visit);
		textMiddleVisit = (TextView) findViewById(R.id.feature_middle_name_visit);
		textRightVisit = (TextView) findViewById(R.id.feature_right_name_visit);
		ticketPriceTextView = (TextView) findViewById(R.id.visit_detail_text2);
		positionImg = (ImageView) findViewById(R.id.position_img);
		openDateText = (TextView) findViewById(R.id.visit_detail_introduce_opendate_text);
		lastText = (TextView) findViewById(R.id.comment_last_text);
		coverImg = (ImageView) findViewById(R.id.visit_detail_introduce_cover_img);
		ratingBar = (RatingBar) findViewById(R.id.visit_detail_introduce_ratingbar);
		listView = (ListView) findViewById(R.id.visit_around_comment_listview);
		imgLine = (ImageView) findViewById(R.id.photos_up_img_line);

		// 设置中英文更改按钮
		enchBtn = (ImageButton) findViewById(R.id.en_ch_change_btn);
		// The toggle works on the static intro strings filled by the load handler; before a load
		// both are empty strings.
		enchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeIntroduce();
			}

		});
	}

	/**
	 * 切换中英文介绍
	 */
	public void changeIntroduce() {
		// Switches only when the target text is non-null; the button image then shows the other
		// language, so while English is shown it carries the Chinese icon and the reverse.
		if (isChinese) {
			if (englishIntroduce != null) {
				isChinese = false;
				introduce.setText(englishIntroduce);
				introduce.invalidate();
				enchBtn.setBackgroundResource(R.drawable.detail_chinaese_orange);
			} else {
				Toast.makeText(context, "没有对应的英文翻译.", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (chineseIntroduce != null) {
				isChinese = true;
				introduce.setText(chineseIntroduce);
				introduce.invalidate();
				enchBtn.setBackgroundResource(R.drawable.detail_english_orange);
			} else {
				Toast.makeText(context, "没有对应的中文翻译.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载标题栏
	 */
	public void initTopBar() {
		// Sets up the three-part title bar; the left button simply finishes the activity.
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources rs = getResources();
		topBar.setLeftText(rs.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.visit_navi_left);
		topBar.setTitle(rs.getString(R.string.jingdianliebiao));
		topBar.setTitleBackground(R.drawable.visit_navi_middle);
		topBar.setRightText(rs.getString(R.string.wode));
		topBar.setRightBackground(R.drawable.visit_navi_right);
		topBar.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topBar.setRightOnClickListener(new View.OnClickListener() {
			// 监听 我的 按键,若还没有登陆,则进行登陆
			@Override
			public void onClick(View v) {
				// Chooses the login path from the stored credentials: third-party login only when
				// both username and password are empty and both openid and oauthType are set,
				// otherwise password login, even with empty credentials. Both paths report code 2
				// on success, which makes loginHandler open MyTabHost.
				SharedPreferences userInfoSharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String username = userInfoSharedPreferences.getString(
						"username", "");
				String password = userInfoSharedPreferences.getString(
						"password", "");
				String openid = userInfoSharedPreferences
						.getString("openid", "");
				String oauthType = userInfoSharedPreferences.getString(
						"oauthType", "");
				Log.d("username", username + "");
				Log.d("openid", openid + "");
				Log.d("oauthType", oauthType + "");
				// The progress dialog stays up until loginHandler or handler dismisses it; touches
				// outside it do not cancel it.
				pd = new LXProgressDialog(
						VisitDetailIntroduceActivity.this,
						getResources().getString(R.string.zhengzaiyanzheng));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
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
	 * 加载底部按钮
	 */
	public void initBottomBar() {
		// 设置底部mainbar按钮的监听
		@SuppressWarnings("unused")
		BottomBar2 bb = new BottomBar2(this, 3);
		// The BottomBar2 built above is replaced by the bar from the layout, which receives the
		// listeners. This method runs on every successful load, so a repeated load registers the
		// same listeners again.
		bb = (BottomBar2) findViewById(R.id.bottombar2);
		bb.setRadioButtonCommentOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 监听 发表评论,若还没有登陆,则进行登陆
				// Same credential check as the title bar, but success reports code 1, so
				// loginHandler opens SendCommentActivity for this spot.
				SharedPreferences userInfoSharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String username = userInfoSharedPreferences.getString(
						"username", "");
				String password = userInfoSharedPreferences.getString(
						"password", "");
				String openid = userInfoSharedPreferences
						.getString("openid", "");
				String oauthType = userInfoSharedPreferences.getString(
						"oauthType", "");
				Log.d("username", username + "");
				Log.d("openid", openid + "");
				Log.d("oauthType", oauthType + "");
				pd = new LXProgressDialog(
						VisitDetailIntroduceActivity.this,
						getResources().getString(R.string.zhengzaiyanzheng));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				if (username.equals("") && password.equals("")
						&& !openid.equals("") && !oauthType.equals("")) {
					loginByOtherForComment(openid, oauthType);
				} else {
					loginForComment(username, password);
				}
			}
		});
		bb.setRadioButtonMapOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindowComeHere(v);
			}
		});
		bb.setRadioButtonNearOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 5 makes the location listener open AroundRestaurantMap once a fix arrives.
				clickRadio = 5;
				startGPS();
			}
		});
		bb.setRadioButtonCollectOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs a logged-in accountId, an intent id that parses as an integer, and
				// a loaded detailIntro; the last holds because this listener is only attached
				// after a load succeeded.
				String userId = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
						"accountId", "");
				String id = getIntent().getExtras().getString("id");
				if (!userId.equals("")) {
					// Inserts only when this user has not saved this id before, so a second press
					// shows the already-saved message instead.
					if (!collectManager.hasItem(userId, Integer.parseInt(id))) {
						collectManager.insert(detailIntro, userId,
								4003);
						L.d("sql", detailIntro.toString());
						T.shortT(context, getResources().getString(
								R.string.shoucangchenggong));
					} else {
						T.shortT(context,
								getResources().getString(R.string.yishoucang));
					}
				} else {
					T.shortT(context,
							getResources().getString(R.string.qingdenglu));
				}
			}
		});
		bb.setRadioButtonShareOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindowBottom(v);
			}
		});
	}

	/**
	 * Builds the navigation chooser on first use and reuses it afterwards, so the installed-app
	 * check below runs once per activity instance.
	 */
	private void showWindowComeHere(View v) {
		if (bottomWindowComeHere == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			viewComeHere = layoutInflater.inflate(R.layout.come_here_layout,
					null);

			baidu = (Button) viewComeHere.findViewById(R.id.come_here_baidu);
			gaode = (Button) viewComeHere.findViewById(R.id.come_here_gaode);
			google = (Button) viewComeHere.findViewById(R.id.come_here_google);
			
			
			// getPackageInfo throws NameNotFoundException when the com.autonavi.minimap package is
			// absent, leaving info null; that button is then hidden and given zero height so it
			// takes no space.
			PackageInfo info = null;
			try {
				info = this.getPackageManager().getPackageInfo(
						"com.autonavi.minimap", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(info == null){
				gaode.setVisibility(View.GONE);
				gaode.setHeight(0);
			}

			baidu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The baidu and google buttons need the current position, so they only set
					// clickRadio and start a fix; the gaode button goes straight to startGaodeNavi
					// without one.
					clickRadio = 1;
					startGPS();
					bottomWindowComeHere.dismiss();
				}
			});

			gaode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startGaodeNavi();
					bottomWindowComeHere.dismiss();
				}

				
			});
			

			google.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRadio = 2;
					startGPS();
					bottomWindowComeHere.dismiss();
				}
			});
			WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Full display width and 150 dp high, converted to pixels by FileUtil.dip2px.
			bottomWindowComeHere = new PopupWindow(viewComeHere, wManager
					.getDefaultDisplay().getWidth(), FileUtil.dip2px(this, 150));
		}

		// Focusable and outside-touchable with a background drawable, so a touch outside or the
		// back key dismisses the popup; older PopupWindow versions need a background for that.
		bottomWindowComeHere.setFocusable(true);
		bottomWindowComeHere.setAnimationStyle(R.style.anim_menu_bottombar);
		bottomWindowComeHere.setOutsideTouchable(true);
		bottomWindowComeHere.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the bottom centre of the window that holds v, not placed under v itself.
		bottomWindowComeHere.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 开启google地图导航
	 */
	public void startGoogleNavi() {
		// Start and destination come from the TravelStart preferences as strings; Float.parseFloat
		// throws NumberFormatException on the empty default, so all four keys must already hold
		// numbers.
		SharedPreferences travelStartSharedPreferences = getSharedPreferences(
				"TravelStart", MODE_PRIVATE);
		float my_Latitude = Float.parseFloat(travelStartSharedPreferences
				.getString("my_latitude", ""));
		float my_Longitude = Float.parseFloat(travelStartSharedPreferences
				.getString("my_longitude", ""));

		float to_latitude = Float.parseFloat(travelStartSharedPreferences
				.getString("to_latitude", ""));
		float to_longitude = Float.parseFloat(travelStartSharedPreferences
				.getString("to_longitude", ""));
		// saddr is the start and daddr the destination, each written as latitude,longitude; a
		// start of 39.9 and 116.4 gives saddr=39.9,116.4.
		Uri uri = Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
				+ my_Latitude + "," + my_Longitude + "&daddr=" + to_latitude
				+ "," + to_longitude + "&hl=zh");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(0);
		// The explicit class name sends the view intent straight to that app's map activity
		// instead of letting the system pick a viewer.
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
		startActivity(intent);
	}
	

	/**
	 * 开启高德地图导航
	 */
	public void startGaodeNavi() {
		// Destination coordinates are inserted as stored text without parsing, so an empty
		// preference gives empty lat and lon parameters rather than an exception.
		SharedPreferences travelStartSharedPreferences = getSharedPreferences(
				"TravelStart", MODE_PRIVATE);
		String uri ="androidamap://navi?sourceApplication=travel&" +
				"lat=" +travelStartSharedPreferences
						.getString("to_latitude", "") +
				"&lon=" +travelStartSharedPreferences
				.getString("to_longitude", "")+
				"&dev=1&style=2";  
		Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uri)); 
		// Restricted to the com.autonavi.minimap package; showWindowComeHere only offers this
		// option when that package is installed.
		intent.setPackage("com.autonavi.minimap"); 
		startActivity(intent);  
	}
	
	
	

	/**
	 * Builds the share popup once; each share button composes the same message from the visit name
	 * between two string resources, then dismisses the popup whether or not the target app was
	 * found.
	 */
	private void showWindowBottom(View v) {
		if (bottomWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.self_share_layout, null);
			img1 = (ImageView) view.findViewById(R.id.img1);
			img2 = (ImageView) view.findViewById(R.id.img2);
			img3 = (ImageView) view.findViewById(R.id.img3);
			cancelBtn = (Button) view.findViewById(R.id.cencle_button);

			img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = getResources().getString(
							R.string.wozhengzaishiyongzhonghualvyou)
							+ visitName.getText()
							+ getResources().getString(R.string.ganjuebucuo);
					// 打开微信
					if (hasPackage("com.tencent.mm")) {
						// With no cover URL yet, falls back to a plain-text share intent carrying
						// the app page link; otherwise sends a web-page message with the cover
						// bitmap from mImageLoader through sendReq.
						if (coverImgPath == null) {
							shareContent("com.tencent.mm", content
									+ "http://www.sightseeing.example/app.htm");
						} else {
							shareWeiXin(content, mImageLoader
									.getBitmap(coverImgPath));
						}
					} else {
						T.shortT(
								VisitDetailIntroduceActivity.this,
								getResources().getString(
										R.string.meiyouanzhuangweixin));
					}
					bottomWindow.dismiss();
				}
			});

			img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = getResources().getString(
							R.string.wozhengzaishiyongzhonghualvyou)
							+ visitName.getText()
							+ getResources().getString(R.string.ganjuebucuo);
					// 分享短信
					if (hasPackage("com.android.mms")) {
						// The SMS share is always text only.
						shareContent("com.android.mms", content
								+ "http://www.sightseeing.example/app.htm");
					} else {
						T.shortT(
								VisitDetailIntroduceActivity.this,
								getResources().getString(
										R.string.meiyouanzhuangduanxin));
					}
					bottomWindow.dismiss();
				}
			});

			img3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 分享微博
					String content = getResources().getString(
							R.string.wozhengzaishiyongzhonghualvyou)
							+ visitName.getText()
							+ getResources().getString(R.string.ganjuebucuo);
					if (hasPackage("com.sina.weibo")) {
						// The com.sina.weibo path also falls back to text when there is no cover;
						// otherwise it attaches the file that mImageLoader.getFilePath returns for
						// the cover URL.
						if (coverImgPath == null) {
							shareContent("com.sina.weibo", content
									+ "http://www.sightseeing.example/app.htm");
						} else {
							share("com.sina.weibo",
									content + "http://www.sightseeing.example/app.htm",
									Uri.fromFile(mImageLoader.getFilePath(coverImgPath)));
						}
					} else {
						T.shortT(VisitDetailIntroduceActivity.this,
								getResources().getString(R.string.meiyouanzhuangweibo));
					}
					bottomWindow.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomWindow.dismiss();
				}
			});
			WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Full width and 250 dp high; showAsDropDown below places it under the anchor view.
			bottomWindow = new PopupWindow(view, wManager.getDefaultDisplay()
					.getWidth(), FileUtil.dip2px(this, 250));
		}

		bottomWindow.setFocusable(true);
		bottomWindow.setOutsideTouchable(true);
		bottomWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		bottomWindow.setBackgroundDrawable(new BitmapDrawable());

		bottomWindow.showAsDropDown(v, 0, 0);
	}

	/* 验证此手机是否存在某一功能 */
	private boolean hasPackage(String packageName) {
		// Lists every activity that accepts a plain-text ACTION_SEND and returns true on the first
		// whose package name contains packageName as a substring; an installed app with no such
		// activity counts as absent.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		final List<ResolveInfo> activities = this.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (!activities.isEmpty()) {
			for (ResolveInfo info : activities) {
				if (info.activityInfo.packageName.contains(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/* 分享到微博，有图 */
	private void share(String packageName, String txt, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
        	share.putExtra("android.intent.extra.STREAM", uri);// 传输图片
        	share.setType("image/*");
        	share.putExtra("sms_body", txt);
        	L.d("ccccccccccccccccccccccccccccccccccccccccccccc");
        } else {
        	share.setType("text/plain"); // 纯文本
            L.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        }
        share.putExtra(Intent.EXTRA_TEXT, txt);
        share.setPackage(packageName);
        startActivity(share);
    }
	
	/* 分享无图 */
	private void shareContent(String packageName, String txt) {
		// Text-only counterpart of share, also limited to one package.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, txt);
		share.setPackage(packageName);
		startActivity(share);
	}
	
	private void shareWeiXin(String content, Bitmap bitmap) {
		// Always links the app page URL and uses the app name as the title, with content as the
		// description.
		String url = "http://www.sightseeing.example/app.htm";
		sendReq(context, url,
				getResources().getString(R.string.app_name), content, bitmap);
		
	}

	// 将图片裁成正方形并缩放为 80x80 的 JPEG 缩略图
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        // Takes the top-left square whose side is the shorter edge and scales it into an 80x80
        // RGB_565 canvas; a 400x300 source gives the 300x300 region at (0,0) drawn into 80x80.
        Bitmap thumbBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbBitmap);
        int width;
        int height;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
        	width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, 80, 80), null);
            // needRecycle frees the source right after drawing; sendReq passes false, so the
            // caller's bitmap stays usable.
            if (needRecycle)
                bitmap.recycle();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The thumbnail is encoded as quality-100 JPEG and then recycled; the returned bytes
            // become the message thumbnail.
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            thumbBitmap.recycle();
            byte[] result = outputStream.toByteArray();
            try {
                outputStream.close();
                return result;
            } catch (Exception e) {
                L.d("" + e);
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            }
        }
    }
	
	/**
	 * 微信分享
	 * 
	 * @param context
	 * @param url
	 * @param title
	 * @param content
	 * @param bitmap
	 */
	public void sendReq(Context context, String url, String title, String content, Bitmap bitmap) {
        // Wraps url in a web-page object so the shared message opens that page, with title,
        // description and the thumbnail bytes from getBitmapBytes.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;  
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = content;
        mediaMessage.thumbData = getBitmapBytes(bitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string, so requests sent at
        // different moments carry different ids.
        req.transaction = (System.currentTimeMillis() + "");
        req.message = mediaMessage;
        // The API object is created and registered with APP_ID on every share, before the request
        // is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        api.sendReq(req);
    }
	
	

	// 与服务器通信
	Handler loginHandler = new Handler() {
		// Runs on the main thread and turns a login result code into navigation: 1 opens
		// SendCommentActivity with the spot id, shopNameStr, account id, kind visit and the stored
		// mtName; 2 opens MyTabHost; every other code, including -1 and the 1003 sent by the
		// third-party error paths, opens MyLoginActivity.
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			// 判断登陆结果
			case 1:
				// 若登陆成功,获取用户名和账号id
				SharedPreferences userInfoSharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String accountId = userInfoSharedPreferences.getString(
						"accountId", "");
				String mtName = userInfoSharedPreferences.getString("mtName", "");
				intent.setClass(VisitDetailIntroduceActivity.this,
						SendCommentActivity.class);
				intent.putExtra("shopId",
						getIntent().getExtras().getString("id"));
				intent.putExtra("shopName", shopNameStr);
				intent.putExtra("userId", accountId);
				intent.putExtra("kind", "visit");
				intent.putExtra("mtName", mtName);
				break;
			case 2:
				intent.setClass(VisitDetailIntroduceActivity.this,
						MyTabHost.class);
				break;
			case -1:
			default:
				// 若登陆失败,则进行登陆
				intent.setClass(VisitDetailIntroduceActivity.this,
						MyLoginActivity.class);
				break;
			}
			// 关闭对话框
			if (pd != null) {
				pd.dismiss();
			}
			startActivity(intent);
		}
	};

	// 与服务器通信
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles the detail result on the main thread: 1 carries the parsed VisitDetailInfo
			// and fills the page, 2 shows the no-network state; other codes, such as 1003 from the
			// password-login error paths, reach only the dialog dismissal at the end.
			switch (msg.what) {
			case 1:
				VisitDetailInfo detailINfo = new VisitDetailInfo();
				detailINfo = (VisitDetailInfo) msg.obj;
				
				if (detailINfo == null) {
					return;
				}
				// visitName,openTime,cost,position,tel,intro,photo
				shopNameStr = detailINfo.getTravelName(); // 名称
				visitName.setText(detailINfo.getTravelName());

				// 根据语言设置出不同的内容 如果语言不是中文先设置成 英文
				// 如果英文名称和英文地址都为空,则默认设置为中文
				if (detailINfo.getTravelNameE().equals("") && detailINfo.getLocationE().equals("")) {
					visitName.setText(detailINfo.getTravelName());
					visitPosition.setText(detailINfo.getLocation()); // 地址
					shopNameStr = detailINfo.getTravelName(); // 名称
					openDateText.setText(detailINfo.getDateQuan()); // 开门日期 周一
																	// 周二
					introduce.setText("        " + detailINfo.getIntro().replace("　", "    ").trim());
					enchBtn.setBackgroundResource(R.drawable.detail_english_orange);
					isChinese = true;
				} else {
					if (language.equals("zh")) {
						visitName.setText(detailINfo.getTravelName());
						visitPosition.setText(detailINfo.getLocation()); // 地址
						shopNameStr = detailINfo.getTravelName(); // 名称
						openDateText.setText(detailINfo.getDateQuan()); // 开门日期 周一
																		// 周二
						introduce.setText("        "
								+ detailINfo.getIntro().replace("　", "    ").trim());
						enchBtn.setBackgroundResource(R.drawable.detail_english_orange);
						isChinese = true;
					} else {
						visitName.setText(detailINfo.getTravelNameE());
						visitPosition.setText(detailINfo.getLocationE()); // 地址
						shopNameStr = detailINfo.getTravelNameE(); // 名称
						openDateText.setText(detailINfo.getDateQuanE()); // 开门日期
																			// 周一
																			// 周二
						if (detailINfo.getEnIntro().equals("")) {
							introduce.setText("        "
									+ detailINfo.getIntro()
											.replace("　", "    ").trim());
						} else {
							introduce.setText("        "
									+ detailINfo.getEnIntro()
											.replace("　", "    ").trim());
						}
						enchBtn.setBackgroundResource(R.drawable.detail_chinaese_orange);
						isChinese = false;
					}
				}
				// The Chinese name is stored under to_location in TravelStart regardless of the
				// language shown.
				SharedPreferences shopSharedPreferences = getSharedPreferences(
						"TravelStart", MODE_PRIVATE);
				Editor toNameEditor = shopSharedPreferences.edit();
				toNameEditor.putString("to_location", detailINfo.getTravelName());// 将选择的详细店铺名写入xml中
				toNameEditor.commit();
				// The static cover list is cleared and given the cover URL, so it holds exactly
				// one entry after each load.
				RestaurantDetailIntroduceActivity.coverPhotoList.clear();
				
				// The placeholder is set first; the cover and thumbnail click handlers compare
				// against it to tell whether the real image has arrived.
				coverImg.setImageResource(R.drawable.image_default);
				
				mImageLoader.DisplayImage("http://www.sightseeing.example/"
						+ detailINfo.getCover(), coverImg, false);
				
				coverImgPath = "http://www.sightseeing.example/"
						+ detailINfo.getCover();
				RestaurantDetailIntroduceActivity.coverPhotoList
						.add("http://www.sightseeing.example/"
								+ detailINfo.getCover());

				// 三个图片加载前的黑线
				LinearLayout visitPic = (LinearLayout) findViewById(R.id.linearlayout_for_images_visit);
				ImageView lineImage = (ImageView) findViewById(R.id.under_visitpic_line);
				// 如果小于三个图片则隐藏
				if (detailINfo.getPhotosList() != null) {
					if (detailINfo.getPhotosList().size() < 3) {
						visitPic.setVisibility(LinearLayout.GONE);
						lineImage.setVisibility(ImageView.GONE);
						RestaurantDetailIntroduceActivity.photoList.clear();
					} else {
						RestaurantDetailIntroduceActivity.photoList.clear();
						for (int i = 0; i < detailINfo.getPhotosList().size(); i++) {
							String featureName = "特色";
							String source = detailINfo.getPhotosList().get(i);
							Log.d("language ", language + "sssssssssssssssssss");
							String iconUrl = "";
							// Entries are split on the :&: separator. With one separator the entry
							// is name:&:path, so Pool:&:img/p.jpg gives the label Pool and path
							// img/p.jpg. With two it is name:&:path:&:name, and language picks the
							// first part for zh and the last part otherwise.
							if (source.indexOf(":&:") == source.lastIndexOf(":&:")) { 
								iconUrl = source.substring(
										source.lastIndexOf(":&:") + 3,
										source.length());
								featureName = source.subSequence(0,
										source.indexOf(":&:")).toString(); // 特色名字
								Log.d("featureNamefeatureNamefeatureName ", featureName
										+ "sssssssssssssssssss");
							} else {
								iconUrl = source.substring(
										source.indexOf(":&:") + 3,
										source.lastIndexOf(":&:"));
								if (language.equals("zh")) {
									featureName = source.subSequence(0,
											source.indexOf(":&:")).toString(); // 特色名字
								} else {
									featureName = source.subSequence(
											source.lastIndexOf(":&:") + 3,
											source.length()).toString(); // 特色名字
								}
								Log.d("featureNamefeatureNamefeatureName ", featureName
										+ "sssssssssssssssssss");
							}
							Log.d("ssssssssssssssssssssss", iconUrl);

							// 为三个图片控件设置图片 position 0 1 2
							switch (i) {
							case 0:
								textLeftVisit.setText(featureName);
								// 这里加异步加载图片
								imgLeftVisit
										.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage(
										"http://www.sightseeing.example/" + iconUrl,
										imgLeftVisit, false);
								RestaurantDetailIntroduceActivity.photoList
										.add("http://www.sightseeing.example/"
												+ iconUrl);
								break;
							case 1:
								textMiddleVisit.setText(featureName);
								// 这里加异步加载图片
								imgMiddleVisit
										.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage(
										"http://www.sightseeing.example/" + iconUrl,
										imgMiddleVisit, false);
								RestaurantDetailIntroduceActivity.photoList
										.add("http://www.sightseeing.example/"
												+ iconUrl);
								break;
							case 2:
								textRightVisit.setText(featureName);
								// 这里加异步加载图片
								imgRightVisit
										.setImageResource(R.drawable.image_default);
								mImageLoader.DisplayImage(
										"http://www.sightseeing.example/" + iconUrl,
										imgRightVisit, false);
								RestaurantDetailIntroduceActivity.photoList
										.add("http://www.sightseeing.example/"
												+ iconUrl);
								break;
							}
						}
					}
				}
				// getIwom supplies the star rating directly.
				ratingBar.setRating(detailINfo.getIwom());

				if(detailINfo!=null){
					// An empty mean price hides both the label and the value; otherwise the price
					// is shown after the yuan sign.
					if(detailINfo.getMeanPrice().toString().equals("")){
						ticketPriceTextView.setVisibility(View.GONE);
						ticketPrice.setVisibility(View.GONE);
					}else { 
						ticketPrice.setText("￥"+detailINfo.getMeanPrice());
					}
				}
				
				// If either opening bound is empty the spot is shown as open all day; otherwise
				// both are epoch milliseconds formatted by getStrTime.
				if (detailINfo.getOpenTimeStart().toString().equals("")	|| detailINfo.getOpenTimeEnd().toString().equals("")) {
					openTime.setText("00:00-24:00");
				} else {
					openTime.setText(getStrTime(
							detailINfo.getOpenTimeStart(),
							detailINfo.getOpenTimeEnd()));
				}
				
					
				// 加载中文和英文简介
				chineseIntroduce = "        "
						+ detailINfo.getIntro().replace("　", "    ").trim();
				if (detailINfo.getEnIntro().equals("")) {
					englishIntroduce = "        "
							+ detailINfo.getIntro().replace("　", "    ").trim();
				} else {
					englishIntroduce = "        "
							+ detailINfo.getEnIntro().replace("　", "    ")
									.trim();
				}
				// An empty phone number hides the phone row and the line above the photos.
				if (detailINfo.getTel().toString().equals("")) {
					LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.visit_phone_layout);
					ImageView uplineImg = (ImageView) findViewById(R.id.photos_up_img_line);
					phoneLayout.setVisibility(LinearLayout.GONE);
					uplineImg.setVisibility(ImageView.GONE);
				} else {
					telText.setText(detailINfo.getTel());
				}
				// 为评论设置adapter
				if (detailINfo.getCommentList().size() > 0) {
					CommentAdapter commentAdapter = new CommentAdapter(
							detailINfo.getCommentList(),
							VisitDetailIntroduceActivity.this);
					listView.setAdapter(commentAdapter);
					NoScrollListView.setListViewHeightBasedOnChildren(listView);
				} else {
					listView.setAdapter(null);
					lastText.setText(getResources().getString(
							R.string.haimeiyourenpinglun));
				}

				// 让scrollview到顶部,避免获取焦点
				scrollView = (ScrollView) findViewById(R.id.visit_detail_scrollview);
				// Posted rather than called directly so the scroll runs after the new content is
				// laid out, keeping the page at its top instead of at a view that took focus.
				scrollView.postDelayed(new Runnable() {
					public void run() {
						scrollView.scrollTo(0, 0);
					}
				}, 0);

				// 为图片添加点击事件
				imgLeftVisit.setOnClickListener(VisitDetailIntroduceActivity.this);
				imgMiddleVisit.setOnClickListener(VisitDetailIntroduceActivity.this);
				imgRightVisit.setOnClickListener(VisitDetailIntroduceActivity.this);

				coverImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the cover gallery only once the view no longer holds the
						// placeholder; the comparison uses ConstantState because each getDrawable
						// call on the resources returns a new Drawable object.
						Drawable coverDrawable = coverImg.getDrawable();
						Drawable defaultDrawable = getResources().getDrawable(
								R.drawable.image_default);
						if (!coverDrawable.getConstantState().equals(
								defaultDrawable.getConstantState())) {
							Intent intent = new Intent();
							intent.setClass(
									VisitDetailIntroduceActivity.this,
									ShowGallery.class);
							intent.putExtra("photoKind", "cover");
							intent.putExtra("selected", "0");
							startActivity(intent);
						}
					}
				});

				// 监听看地址页面
				positionImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("kind", "visit");
						intent.setClass(VisitDetailIntroduceActivity.this,
								MapForRestaurant.class);
						startActivity(intent);
					}
				});
				
				visitPosition.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("kind", "visit");
						intent.setClass(VisitDetailIntroduceActivity.this,
								MapForRestaurant.class);
						startActivity(intent);
					}
				});

				// 加载下面button
				initBottomBar();

				// The load view closes 300 ms after the page is filled rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadView.close();
					}
				}, 300);
				break;
			case 2:
				loadView.noNetWork();
				break;
			}

			// 关闭对话框
			if (pd != null) {
				pd.dismiss();
			}
		}
	};

	/**
	 * Parses both strings as epoch milliseconds and formats each as HH:mm in GMT+8, joined by a
	 * hyphen; start 0 and end 36000000 give 08:00-18:00. Long.valueOf throws NumberFormatException
	 * on non-numeric text.
	 */
	public String getStrTime(String startTime, String endTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long startMillis = Long.valueOf(startTime);
		long endMillis = Long.valueOf(endTime);
		return formatter.format(new Date(startMillis)) + "-"
				+ formatter.format(new Date(endMillis));
	}

	public void getVisitIntroById(String travelID, String pageNo, String pageSize) {
		// The callback never touches views: network and server errors send code 2, a JSON failure
		// sends code 2, and a parsed reply is written to history and posted as code 1 with the
		// VisitDetailInfo as msg.obj.
		new HttpApi().getVisitIntro(travelID, pageNo, pageSize,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onError(TixaException e) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onComplete(String json) {
						try {
							detailIntro = new VisitDetailInfo();
							JSONObject jsonObject = new JSONObject(json);
							// The reply must contain a data object; without it getJSONObject
							// throws JSONException, which takes the code 2 path.
							JSONObject data = jsonObject.getJSONObject("data");
							// Kept in the field because the collect button inserts it later.
							detailIntro = new VisitDetailInfo(data);
							if (detailIntro == null) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								return;
							}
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
	 * Adds the spot to the viewing history only for a logged-in user and a non-blank name, and
	 * only once per user and spot id; the kind code 4003 is the same one the collect button uses.
	 */
	private void history(VisitDetailInfo detailIntro) {
		String userId = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"accountId", "");
		String id = getIntent().getExtras().getString("id");
		String name = detailIntro.getTravelName();
		if (!userId.equals("") && name != null && name.trim().length() != 0) {
			HistoryManager manager = new HistoryManager(context);
			if (!manager.hasItem(userId, Integer.parseInt(id))) {
				manager.insert(detailIntro, userId, 4003);
			}
		}
	}

	/**
	 * 获取定位
	 */
	public void startGPS() {
		// Any running client is stopped first so only one client reports to myListener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 5000 ms scan span asks for repeated fixes, but the listener stops the client after the
		// first fix it receives.
		option.setScanSpan(5000);
		// Cleared so the static values only reflect the fix that follows this call.
		myLongitude = "";
		myLatitude = "";
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The locating dialog stays until the listener dismisses it on a fix, or until onDestroy.
		pd = new LXProgressDialog(context, getResources().getString(
				R.string.zhengzaidingwei));
		pd.setCanceledOnTouchOutside(false);
		if (pd != null) {
			pd.show();
		}
	}

	/**
	 * Starts Google navigation when the Maps package is installed; otherwise, unless the activity
	 * is finishing, offers to open the store page, and confirming also finishes this activity
	 * through getGoogleMaps.
	 */
	public void checkGoogleMapInstalled() {
		// check if Google Maps is installed
		if (!this.isGoogleMapsInstalled()) {
			if (!this.isFinishing()) {
				googleBuilder = new AlertDialog.Builder(this);
				googleBuilder.setMessage(getResources().getString(
						R.string.ninshangweianzhuanggoogle));
				googleBuilder.setTitle(getResources().getString(
						R.string.tishi));
				googleBuilder.setPositiveButton(getResources().getString(
						R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								getGoogleMaps();
							}
						});
				googleBuilder.setNegativeButton(getResources().getString(
						R.string.quxiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				googleDialog = googleBuilder.create();
				googleDialog.show();
			}
		} else {
			this.startGoogleNavi();
		}
	}

	/**
	 * 获取谷歌地图
	 */
	private void getGoogleMaps() {
		this.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.google.android.apps.maps")));
		this.finish();
	}

	/**
	 * 是否安装谷歌地图
	 * 
	 * @return
	 */
	private boolean isGoogleMapsInstalled() {
		// getApplicationInfo throws NameNotFoundException for an absent package, which is the only
		// false case.
		try {
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 百度导航
	 */
	public void startBaiduNavi() {
		// Reads start and destination from TravelStart and converts degrees to the integer
		// microdegrees GeoPoint takes by multiplying by 1e6 and truncating; a latitude of 39.9
		// becomes about 39900000.
		SharedPreferences shopSharedPreferences = getSharedPreferences(
				"TravelStart", MODE_PRIVATE);
		float my_latitude = Float.parseFloat(shopSharedPreferences.getString(
				"my_latitude", ""));
		float my_longitude = Float.parseFloat(shopSharedPreferences.getString(
				"my_longitude", ""));

		int latitude_int = (int) (my_latitude * 1e6);
		int longtitude_int = (int) (my_longitude * 1e6);
		GeoPoint startPoint = new GeoPoint(latitude_int, longtitude_int);

		float to_latitude = Float.parseFloat(shopSharedPreferences.getString(
				"to_latitude", ""));
		float to_longitude = Float.parseFloat(shopSharedPreferences.getString(
				"to_longitude", ""));
		int to_latitude_int = (int) (to_latitude * 1e6);
		int to_longtitude_int = (int) (to_longitude * 1e6);
		GeoPoint endPoint = new GeoPoint(to_latitude_int, to_longtitude_int);

		NaviPara para = new NaviPara();
		para.startPoint = startPoint;
		para.startName = "从这里开始";
		para.endPoint = endPoint;
		para.endName = "到这里结束";
		// When the map app cannot navigate, the library throws BaiduMapAppNotSupportNaviException
		// and, unless the activity is finishing, the user is offered GetLatestBaiduMapApp instead.
		try {
			BaiduMapNavigation.openBaiduMapNavi(para,
					VisitDetailIntroduceActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			if (!this.isFinishing()) {
				baiduBuilder = new AlertDialog.Builder(this);
				baiduBuilder.setMessage(getResources().getString(
						R.string.ninshangweianzhuangbaidu));
				baiduBuilder.setTitle(getResources().getString(
						R.string.tishi));
				baiduBuilder.setPositiveButton(getResources().getString(
						R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								BaiduMapNavigation
										.GetLatestBaiduMapApp(VisitDetailIntroduceActivity.this);
							}
						});
				baiduBuilder.setNegativeButton(getResources().getString(
						R.string.quxiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				baiduDialog = baiduBuilder.create();
				baiduDialog.show();
			}
		}
	}

	// 跳转对话框
	public void loginForComment(String usernameC, String passwordC) {
		// Password login for commenting: an empty reply or the text error gives code -1; a JSON
		// reply whose s is -1 shows the wrong-credentials toast and gives -1; any other reply is
		// stored through writeToPre, with the username and password just used, and gives code 1.
		// Network failures send 1003 to handler, where it only dismisses the progress dialog.
		new HttpApi().login(usernameC, passwordC, new RequestListener() {

			@Override
			public void onComplete(String json) {
				if (!StrUtil.isEmpty(json) && !json.equals("error")) {
					try {
						UserInfo userInfo = new UserInfo();
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.optString("s");
						if (status.equals("-1")) {
							Toast.makeText(
									VisitDetailIntroduceActivity.this,
									getResources().getString(
											R.string.zhanghaomimacuowu),
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = -1;
							loginHandler.sendMessage(msg);
						} else {
							userInfo = new UserInfo(jsonObject);
							// 将用户名和用户id写入xml中
							writeToPre("accountId", userInfo.getAccountId());
							writeToPre("imageServerUrl",
									userInfo.getImageServerUrl());
							writeToPre("xmppServerUrl",
									userInfo.getXmppServerUrl());
							writeToPre("mtLogo", userInfo.getMtLogo());
							writeToPre("mtName", userInfo.getMtName());
							writeToPre("domainID", userInfo.getDomainID()+"");
							writeToPre("apiCode", userInfo.getApiCode());

							// 将用户名和密码写入xml中,登录tag
							writeToPre("username", usernameC);
							writeToPre("password", passwordC);
							// 通知线程登录成功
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
				} else {
					loginHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}
		});

	}

	// 跳转对话框
	public void loginForMyArea(String usernameC, String passwordC) {
		// Same flow as loginForComment except that success reports code 2, so loginHandler opens
		// MyTabHost instead of the comment screen.
		new HttpApi().login(usernameC, passwordC, new RequestListener() {

			@Override
			public void onComplete(String json) {
				if (!StrUtil.isEmpty(json) && !json.equals("error")) {
					try {
						UserInfo userInfo = new UserInfo();
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.optString("s");
						if (status.equals("-1")) {
							Toast.makeText(
									VisitDetailIntroduceActivity.this,
									getResources().getString(
											R.string.zhanghaomimacuowu),
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = -1;
							loginHandler.sendMessage(msg);
						} else {
							userInfo = new UserInfo(jsonObject);
							// 将用户名和用户id写入xml中
							writeToPre("accountId", userInfo.getAccountId());
							writeToPre("imageServerUrl",
									userInfo.getImageServerUrl());
							writeToPre("xmppServerUrl",
									userInfo.getXmppServerUrl());
							writeToPre("mtLogo", userInfo.getMtLogo());
							writeToPre("mtName", userInfo.getMtName());
							writeToPre("domainID", userInfo.getDomainID()+"");
							writeToPre("apiCode", userInfo.getApiCode());
							// 将用户名和密码写入xml中,登录tag
							writeToPre("username", usernameC);
							writeToPre("password", passwordC);

							// 通知线程登录成功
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
				} else {
					loginHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}
		});

	}

	// 对sharedPreferences进行封装
	private void writeToPre(String key, String value) {
		// Writes one key to the userInfo preferences with commit, which saves synchronously, so a
		// login that stores several fields performs one write per key.
		SharedPreferences userInfoSharedPreferences = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		Editor nameEditor = userInfoSharedPreferences.edit();
		nameEditor.putString(key, value);
		nameEditor.commit();
	}

	// 第三方账号登录
	public void loginByOtherForComment(String openId, String oauthType) {
		// Third-party login by open id: status 0 fails with -1; otherwise account id, logo, name
		// and api code are stored with the raw reply under userMessage, and code 1 is sent with
		// the UserInfo as msg.obj. Network errors go to loginHandler with 1003, which opens the
		// login screen.
		new HttpApi().loginWithOther(openId, oauthType, new RequestListener() {

			@Override
			public void onComplete(String json) {
				try {
					UserInfo userInfo = new UserInfo();
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.optString("s");
					if (status.equals("0")) {
						loginHandler.sendEmptyMessage(-1);
						return;
					}
					// 登陆成功,返回一个userInfo实体类,将其中的数据赋值到xml中,方便全局调用
					userInfo = new UserInfo(jsonObject);
					if (userInfo == null) {
						loginHandler.sendEmptyMessage(-1);
					} else {
						// 将用户名和用户id写入xml中
						writeToPre("accountId", userInfo.getAccountId());
						writeToPre("mtLogo", userInfo.getMtLogo());
						writeToPre("mtName", userInfo.getMtName());
						writeToPre("apiCode", userInfo.getApiCode());
						// 通知线程登录成功
						Message msg = new Message();
						msg.obj = userInfo;
						msg.what = 1;
						// The raw JSON is stored before the message is sent, so it is in place
						// when the next screen starts.
						writeToPre("userMessage", json);
						loginHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}

			}

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}
		});
	}

	/**
	 * Same flow as loginByOtherForComment except that success sends code 2, which opens MyTabHost.
	 */
	public void loginByOtherForMyArea(String openId, String oauthType) {
		new HttpApi().loginWithOther(openId, oauthType, new RequestListener() {

			@Override
			public void onComplete(String json) {
				try {
					UserInfo userInfo = new UserInfo();
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.optString("s");
					if (status.equals("0")) {
						loginHandler.sendEmptyMessage(-1);
						return;
					}
					// 登陆成功,返回一个userInfo实体类,将其中的数据赋值到xml中,方便全局调用
					userInfo = new UserInfo(jsonObject);
					if (userInfo == null) {
						loginHandler.sendEmptyMessage(-1);
					} else {
						// 将用户名和用户id写入xml中
						writeToPre("accountId", userInfo.getAccountId());
						writeToPre("mtLogo", userInfo.getMtLogo());
						writeToPre("mtName", userInfo.getMtName());
						writeToPre("apiCode", userInfo.getApiCode());
						// 通知线程登录成功
						Message msg = new Message();
						msg.obj = userInfo;
						msg.what = 2;
						writeToPre("userMessage", json);
						loginHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}

			}

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each thumbnail is compared with the placeholder through ConstantState; if any still
		// shows it, a loading toast appears instead of the gallery.
		Drawable leftDrawable = imgLeftVisit.getDrawable();
		Drawable middleDrawable = imgMiddleVisit.getDrawable();
		Drawable rightDrawable = imgRightVisit.getDrawable();
		Drawable defaultDrawable = getResources().getDrawable(
				R.drawable.image_default);
		// 任一图片未显示则不能跳转
		if (leftDrawable.getConstantState().equals(
				defaultDrawable.getConstantState())
				|| middleDrawable.getConstantState().equals(
						defaultDrawable.getConstantState())
				|| rightDrawable.getConstantState().equals(
						defaultDrawable.getConstantState())) {
			T.shortT(this, getResources().getString(
					R.string.tupianjiazaizhong));
		} else {
			// 三张图片都加载出来了才能跳转
			if (RestaurantDetailIntroduceActivity.photoList.size()==3) {
				Intent intent = new Intent();
				intent.setClass(this, ShowGallery.class);
				// 判断图片点击的是哪一张
				switch (v.getId()) {
				case R.id.feature_left_visit:
					intent.putExtra("selected", "0");
					break;
				case R.id.feature_middle_visit:
					intent.putExtra("selected", "1");
					break;
				case R.id.feature_right_visit:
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

	/**
	 * Receives fixes from the client that startGPS started and turns the first one into the action
	 * chosen by clickRadio.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// locData takes latitude, longitude, radius and direction from the fix; satellitesNum
			// and speed are logged but not set here.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			Log.d("定位信息", "精度" + locData.accuracy + "  \r\n   经度"
					+ locData.latitude + "纬度" + locData.longitude + "\r\n"
					+ "卫星数量" + locData.satellitesNum + "速度" + locData.speed
					+ "\r\n" + "方向" + locData.direction);

			// 将经纬度写入xml中
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"TravelStart", MODE_PRIVATE);
			Editor myEditor = mySharedPreferences.edit();
			// Coordinates go to TravelStart as strings and are read back into the static fields,
			// so the navigation methods, which read the preferences, see the same values.
			myEditor.putString("my_latitude", locData.latitude + "");
			myEditor.putString("my_longitude", locData.longitude + "");
			myEditor.commit();
			myLongitude = mySharedPreferences.getString("my_longitude", "");
			myLatitude = mySharedPreferences.getString("my_latitude", "");
			// Reports the current position to LXAnaServer.
			LXAnaServer.onPause(context, "position", "long:"+ myLongitude +  "lat:" + myLatitude);// 记录当前位置经纬度
			if (pd != null) {
				pd.dismiss();
			}
			// Stopping the client after the first fix turns the periodic request into a single
			// fix.
			if (mLocClient != null) {
				mLocClient.stop();
			}
			if (!myLatitude.equals("") && !myLongitude.equals("")) {
				// With both values present, clickRadio picks the action; a value with no case,
				// such as 0 before any navigation button, only records the position.
				if (clickRadio == 1) {
					startBaiduNavi();
				} else if (clickRadio == 2) {
					checkGoogleMapInstalled();
				} else if (clickRadio == 5) {
					Intent i = new Intent();
					i.putExtra("kind", "visit");
					i.setClass(VisitDetailIntroduceActivity.this,
							AroundRestaurantMap.class);
					startActivity(i);
				}
			} else {
				Toast.makeText(
						context,
						getResources().getString(R.string.dingweishibai),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialogs here keeps them from outliving the activity window, and stopping
		// the client ends location updates to myListener.
		if (pd != null) {
			pd.dismiss();
		}
		if (baiduDialog != null) {
			baiduDialog.dismiss();
		}
		if (googleDialog != null) {
			googleDialog.dismiss();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Clears the static AsyncImageLoader.imageCache, releasing images held by that loader.
		new AsyncImageLoader();
		AsyncImageLoader.imageCache.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The same cache is also cleared on every stop, not only on destroy.
		new AsyncImageLoader();
		AsyncImageLoader.imageCache.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the userLanguage preference, default zh, on every resume: a value whose first
		// two letters are zh selects simplified Chinese, anything else US English, so zh_CN gives
		// zh and en gives en. The locale becomes the process default and the resource
		// configuration, and its language code is kept in language for the load handler.
		LXAnaServer.onResume(context);
		// 为了在应用程序启动时设置语言
		SharedPreferences userInfoSharedPreferences_languageSettings = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		String languageSetting = userInfoSharedPreferences_languageSettings
				.getString("userLanguage", "zh");
		// 更改APP的文字
		Locale locale;
		if (languageSetting.subSequence(0, 2).toString().equals("zh")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			locale = Locale.US;
		}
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
}
