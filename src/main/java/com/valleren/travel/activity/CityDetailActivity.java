package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.ImageLoader;
import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.login.LoginManager;
import com.valleren.travel.model.CityDetail;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市详情页
 * A city, province or area picked on the home page or in CityChoosePageActivity, named by the
 * extras "code", "cityName", "cityNameE", "cityCode", "captial", "parentName" and "parentNameE".
 * The shown city becomes the start city (TravelStart start_city, start_city_name,
 * start_city_nameE) that the bottom bar's tabs and the other screens read. Where the city has
 * regions below it, "xuanzediqu" opens CityChoosePageActivity on it.
 */
public class CityDetailActivity extends Activity {

	/**
	 * The level of the city on screen, read and moved down one step by CityChoosePageActivity:
	 * municipality, province (special administrative regions count as provinces), city, area.
	 * isHasDetail says whether the level has regions below it.
	 */
	public static boolean isZhiXiaShi = false;
	public static boolean isProvince = false;
	public static boolean isCity = false;
	public static boolean isArea = false;
	public static boolean isHasDetail = true;

	private String code;
	private String cityName;
	private String cityNameE;
	private String cityCode;
	private String captial;
	private String parentName;
	private String parentNameE;

	// This screen's own level, put back into the static flags whenever it shows again
	private boolean zhiXiaShi, province, city, area, hasDetail;

	private TopBar topbar;
	private TextView nameText;
	private TextView captialText;
	private TextView adText;
	private TextView introText;
	private ImageView coverImg;
	private TextView chooseText;
	private ImageLoader mImageLoader;
	private String language = Locale.getDefault().getLanguage();

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDetail((CityDetail) msg.obj);
				break;
			case 2:
				Toast.makeText(CityDetailActivity.this, getResources().getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_detail_activity);
		mImageLoader = new ImageLoader(this);
		topbar = (TopBar) findViewById(R.id.topbar);
		nameText = (TextView) findViewById(R.id.city_detail_name);
		captialText = (TextView) findViewById(R.id.city_detail_captial);
		adText = (TextView) findViewById(R.id.city_detail_ad);
		introText = (TextView) findViewById(R.id.city_detail_intro);
		coverImg = (ImageView) findViewById(R.id.city_detail_cover);
		chooseText = (TextView) findViewById(R.id.city_detail_choose);
		chooseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入下一级地区列表
				Intent intent = new Intent();
				intent.setClass(CityDetailActivity.this, CityChoosePageActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityNameE", cityNameE);
				intent.putExtra("cityCode", cityCode);
				startActivity(intent);
			}
		});
		initTopBar();
		showCity();
	}

	/**
	 * The home page brings an existing copy forward (FLAG_ACTIVITY_REORDER_TO_FRONT) with the city
	 * it wants shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showCity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The city on screen is the start city and its level is the current one, also after going
		// back to it from a region below.
		isZhiXiaShi = zhiXiaShi;
		isProvince = province;
		isCity = city;
		isArea = area;
		isHasDetail = hasDetail;
		SharedPreferences sharedPreferences = getSharedPreferences("TravelStart", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("start_city", code);
		editor.putString("start_city_name", cityName);
		editor.putString("start_city_nameE", cityNameE);
		editor.commit();
	}

	/**
	 * Reads the city from the intent, works out its level and asks the server for its detail.
	 */
	private void showCity() {
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		cityName = extras.getString("cityName");
		cityNameE = extras.getString("cityNameE");
		cityCode = extras.getString("cityCode");
		captial = extras.getString("captial");
		parentName = extras.getString("parentName");
		parentNameE = extras.getString("parentNameE");

		if (parentName == null || parentName.equals("")) {
			// 首页进入：直辖市或省（特别行政区按省对待）
			zhiXiaShi = code.equals("02110000") || code.equals("02310000") || code.equals("02120000")
					|| code.equals("02500000");
			province = !zhiXiaShi;
			city = false;
			area = false;
			hasDetail = true;
		} else {
			// 地区列表进入：CityChoosePageActivity 已把级别下移一级
			zhiXiaShi = isZhiXiaShi;
			province = isProvince;
			city = isCity;
			area = isArea;
			hasDetail = !area;
		}

		String name;
		if (language.equals("zh")) {
			name = parentName == null ? cityName : parentName + cityName;
		} else {
			name = parentNameE == null ? cityNameE : parentNameE + cityNameE;
		}
		topbar.setTitle(name);
		nameText.setText(name);
		if (province && captial != null && !captial.equals("")) {
			captialText.setText(getResources().getString(R.string.shenghui) + captial);
			captialText.setVisibility(View.VISIBLE);
		} else {
			captialText.setVisibility(View.GONE);
		}
		chooseText.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
		adText.setText("");
		introText.setText("");
		coverImg.setImageResource(R.drawable.image_default);
		getCityDetail(code);
	}

	/**
	 * 城市简介：{"s":"1","data":{...}}；没有简介的地区回复 {"s":"-1"}
	 */
	public void getCityDetail(final String cityCode) {
		new HttpApi().getCityDetail(cityCode, new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jso = new JSONObject(response);
					// A reply for a city no longer on screen is dropped
					if (jso.optString("s").equals("-1") || !cityCode.equals(code)) {
						return;
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = new CityDetail(jso.getJSONObject("data"));
					handler.sendMessage(msg);
				} catch (JSONException e) {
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
		});
	}

	private void showDetail(CityDetail detail) {
		if (language.equals("zh")) {
			adText.setText(detail.getAreaAd());
			introText.setText(detail.getIntro());
		} else {
			adText.setText(detail.getAreaAdE());
			introText.setText(detail.getIntroE());
		}
		if (!detail.getPhotos().equals("")) {
			mImageLoader.DisplayImage("http://www.travel-app.example/" + detail.getPhotos(), coverImg, false);
		}
	}

	/**
	 * 初始化上导航
	 */
	public void initTopBar() {
		Resources res = getResources();
		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.navi_left);
		topbar.setTitleBackground(R.drawable.navi_middle);
		topbar.setRightText(res.getString(R.string.wode));
		topbar.setRightBackground(R.drawable.navi_right);

		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoginManager(CityDetailActivity.this);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (null != LoginManager.pdLogin) {
			LoginManager.pdLogin.dismiss();
		}
		super.onDestroy();
	}
}
