/*
 * Lets the user compose a short post with a category, optional location, emoji and an optional
 * uploaded image, then sends it through HttpApi. onCreate reads the account id and username from
 * the "userInfo" preferences, wires the views, builds the emoji pager and prepares the location
 * client. The location listener fills latitude, longitude and addr, and an image upload fills
 * imageURL. The send button passes these fields plus groupType to myFind. Network callbacks post
 * to mHandler, which dismisses the progress dialog, shows a toast and, after a successful send,
 * clears the text and these shared fields.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valleren.travel.R;
import com.valleren.travel.adapter.FaceAdapter;
import com.valleren.travel.adapter.ViewPagerAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.util.FaceConversionUtil;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.FaceObject;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnCheckedChangeListener for the three category radio buttons and OnItemClickListener
 * for every emoji grid page.
 */
public class MyFindActivity extends Activity implements OnCheckedChangeListener, OnItemClickListener {

	private Context context;

	private EditText editview;
	private InputMethodManager imm;
	private ImageView find_food_camer;

	private RadioButton radio_food;
	private RadioButton radio_hotel;
	private RadioButton radio_tour;

	private CheckBox find_food_location;
	private CheckBox find_food_smile;
	private TextView locationText;

	private LinearLayout contentLayout;

	/**
	 * One inner list per emoji grid page, indexed by current rather than by ViewPager position.
	 */
	private List<List<FaceObject>> emojis;

	private String accountId;
	private SharedPreferences sp;

	private View faceview;

	private LinearLayout layout_point;
	/**
	 * One dot per entry in pageViews, including the two blank edge pages, so a dot's index equals
	 * its ViewPager position.
	 */
	private ArrayList<ImageView> pointViews;
	private TextView num;

	private ViewPager vp_face;
	private ArrayList<View> pageViews;

	private ViewPagerAdapter pagerAdapter;

	private LXProgressDialog progressDialog;

	private final String imageServerURL = "http://www.images.example/";
	/**
	 * Set only when the camera option is chosen, and read back in onActivityResult to locate the
	 * captured photo.
	 */
	private Uri photoUri;
	/**
	 * Stays empty until an upload succeeds, is sent with the post as it is, and is reset by
	 * sendClean.
	 */
	private String imageURL = "";

	/**
	 * The default matches the food radio button; onCheckedChanged sets 4001, 4002 or 4003 and
	 * sendMessage passes the value on.
	 */
	private int groupType = 4001;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final int IMAGE_LOCAL = 9001;
	private final int IMAGE_CAMERA = 9002;

	public final int NOTI_TO_FRIEND = 7018;
	public final int SHARE_TO_FRIEND = 7019;

	/**
	 * Drives both the remaining-characters counter and the over-limit flag that blocks sending.
	 */
	private int textLimit = 140;

	/**
	 * Index into emojis for the page on screen, which is the ViewPager position minus one because
	 * page 0 is a blank view.
	 */
	private int current = 0;
	private final String TAG = "MyFind";

	/**
	 * Written in afterTextChanged and read by the send button, which refuses to send while it is
	 * true.
	 */
	private boolean textOutofBoundsFlag = false;
	/**
	 * Read only in afterTextChanged; when true, the counter is hidden while the text is under the
	 * limit.
	 */
	private boolean hideNumberFlag = false;

	private LocationClient mLocationClient = null;
	/**
	 * Zero coordinates and an empty addr mean no location. The location listener fills them;
	 * unchecking the location box or a successful send resets them.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String addr = "";
	private String username;
	/**
	 * What values for mHandler; network failures use the literal 2 instead.
	 */
	private final int SEND_FINISH = 9010;
	private final int UPLOAD_FINISH = 9011;

	/**
	 * Optional and may be null; told about each emoji inserted from the grid.
	 */
	private OnCorpusSelectedListener mListener;

	private DemoApplication mApp = null;
	/**
	 * Taken from the application; the emoji checkbox sends it 3002 when the panel opens and 3001
	 * when it closes.
	 */
	private Handler tabHandler = null;

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(FaceObject emojicon);

		void onCorpusDeleted();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initVar finds editview, faceview and the pager views and loads emojis,
		// which initEditView, initViewPager and initPoint all need. initPoint sizes the dots from
		// pageViews, and initData's page listener indexes pointViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_find_activity);

		context = this;

		mApp = (DemoApplication) getApplication();
		tabHandler = mApp.getTabHandler();
		if (tabHandler == null) {
			L.d(TAG, "tabHandler is null");
		}

		// A missing key yields an empty string, and that empty value is sent as it is.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		accountId = sp.getString("accountId", "");
		username = sp.getString("username", "");

		initTopBar();
		initRadioButton();
		initFoodButton();
		initVar();
		initEditView();
		initViewPager();
		initPoint();
		initData();
		initLocationClient();

	}

	/**
	 * Registers the listener and sets options but does not start the client; checking the location
	 * box starts it.
	 */
	private void initLocationClient() {

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
				L.d("location", "POIlocation");
			}

			@Override
			public void onReceiveLocation(BDLocation location) {

				L.d("location", "location is responed");
				// A null fix leaves the previous location fields untouched and keeps the client
				// running.
				if (location == null) {
					L.d("location", "location is null");
					return;
				}
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				addr = location.getAddrStr();

				L.d("location", latitude + "\n" + longitude + "\n" + addr);
				locationText.setText(addr);
				locationText.setVisibility(View.VISIBLE);
				// Stops after the first usable fix so the periodic scan does not keep overwriting
				// the fields.
				mLocationClient.stop();
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型

		// Interval in milliseconds between location requests while the client is running.
		option.setScanSpan(5000);
		option.disableCache(true);
		mLocationClient.setLocOption(option);

	}

	private void initTopBar() {

		TopBar topBar = (TopBar) this.findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(res.getString(R.string.faxian));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText(res.getString(R.string.fasong));
		topBar.setRightBackground(R.drawable.navi_right);
		topBar.setLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});
		topBar.setRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String content = editview.getText().toString();
				// The over-limit test runs before the empty test. Whitespace-only text has a
				// non-zero length and is sent.
				if (textOutofBoundsFlag) {
					T.shortT(context, "请将字数控制在140以内");
				} else if (content.length() == 0) {
					T.shortT(context, "内容不能为空");
				} else {
					// 发送消息 ,位置信息
					sendMessage(content);
				}

			}
		});

	}

	private void initRadioButton() {

		radio_food = (RadioButton) MyFindActivity.this.findViewById(R.id.find_radio_food);
		radio_food.setOnCheckedChangeListener(this);
		radio_hotel = (RadioButton) MyFindActivity.this.findViewById(R.id.find_radio_hotel);
		radio_hotel.setOnCheckedChangeListener(this);
		radio_tour = (RadioButton) MyFindActivity.this.findViewById(R.id.find_radio_tour);
		radio_tour.setOnCheckedChangeListener(this);

		// The category buttons only change this layout's background, and every category uses the
		// same drawable.
		contentLayout = (LinearLayout) MyFindActivity.this.findViewById(R.id.find_content_layout);
	}

	private void initFoodButton() {

		find_food_location = (CheckBox) MyFindActivity.this.findViewById(R.id.find_food_location);
		find_food_location.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {

				// Unchecking clears the location fields, so the next send carries zero coordinates
				// and an empty address.
				if (!isChecked) {
					locationText.setVisibility(View.GONE);
					latitude = 0.0;
					longitude = 0.0;
					addr = "";
					T.shortT(context, "已取消定位");
				} else {
					// The fix arrives later through the registered listener, not as a return
					// value.
					mLocationClient.start();
					if (mLocationClient != null && mLocationClient.isStarted()) {
						L.d("location", "location is requested");
						mLocationClient.requestLocation();
					} else {
						L.d("location", "locClient is null or not started");
					}
				}
			}
		});
		find_food_smile = (CheckBox) MyFindActivity.this.findViewById(R.id.find_food_smile);
		find_food_smile.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {

				if (!isChecked) {
					// Closing the panel hides it, notifies the tab handler, then focuses the text
					// field and shows the keyboard.
					faceview.setVisibility(View.GONE);
					// 通知标签页
					tabHandler.sendEmptyMessage(3001);
					editview.requestFocus();
					imm.showSoftInput(editview, 0);
				} else {
					// The keyboard is hidden first, and the panel appears 300 ms later on mHandler
					// so the two are not on screen together.
					imm.hideSoftInputFromWindow(editview.getApplicationWindowToken(), 0); // 强制隐藏键盘
					// 通知标签页
					tabHandler.sendEmptyMessage(3002);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							faceview.setVisibility(View.VISIBLE);
						}
					}, 300);

				}
			}
		});

		find_food_camer = (ImageView) MyFindActivity.this.findViewById(R.id.find_food_camer);
		find_food_camer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageSelector();
			}
		});
	}

	private void initVar() {
		// 表情list
		FaceConversionUtil.getInstace().getFileText(context);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

		editview = (EditText) findViewById(R.id.find_edit_food);
		num = (TextView) findViewById(R.id.textnum);
		// The counter starts at the full limit, 140, for an empty field.
		num.setText("" + textLimit);

		locationText = (TextView) findViewById(R.id.find_location_text);

		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		faceview = findViewById(R.id.ll_facechoose);
	}

	private void initEditView() {
		// A touch while the panel is open closes it and consumes that touch. Unchecking the smile
		// box runs its listener, which brings the keyboard back.
		editview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (faceview.getVisibility() == View.VISIBLE) {
					faceview.setVisibility(View.GONE);
					find_food_smile.setChecked(false);
					return true;
				}

				return false;
			}

		});
		editview.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// Both focus states set the same background.
					editview.setBackgroundResource(R.drawable.bg_editview);
				} else {
					editview.setBackgroundResource(R.drawable.bg_editview);

				}
			}
		});

		editview.addTextChangedListener(new TextWatcher() {
			private CharSequence textBefore;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				textBefore = s;
				tempSelection = editview.getSelectionStart();

			}

			private int tempSelection;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = editview.getSelectionStart();
				selectionEnd = editview.getSelectionEnd();

				// The limit test uses textBefore, the text captured in beforeTextChanged. The counter
				// shows textLimit minus the current length and can go negative, e.g. 150
				// characters shows -10. While textOutofBoundsFlag is set, the send button refuses
				// to send.
				if (textBefore.toString().length() >= textLimit) {
					num.setVisibility(View.VISIBLE);
					num.setTextColor(context.getResources().getColor(R.color.red));
					num.setText(textLimit - editview.getText().toString().length() + "");
					textOutofBoundsFlag = true;
				} else {
					if (hideNumberFlag) {
						num.setVisibility(View.GONE);
					}
					num.setTextColor(context.getResources().getColor(R.color.blackzi));
					textOutofBoundsFlag = false;
				}
				// Runs in both branches, so the counter always shows the remaining count; for
				// example, 30 characters shows 110.
				num.setText(textLimit - editview.getText().toString().length() + "");

			}
		});
	}

	/**
	 * Builds pages as a blank view, one five-column grid per emoji list, then another blank view.
	 * Three emoji lists give five pages at positions 0 to 4.
	 */
	private void initViewPager() {
		pageViews = new ArrayList<View>();

		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			// Every grid shares this activity as its click listener, and onItemClick uses current
			// to pick the list.
			view.setOnItemClickListener(MyFindActivity.this);
			view.setNumColumns(5);
			view.setHorizontalSpacing(0);
			view.setVerticalSpacing(0);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(0, 0, 0, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Adds one 10 by 10 dot per page. The dots for the blank edge pages are hidden, and dot 1
	 * starts selected to match initData's starting page.
	 */
	private void initPoint() {

		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		Log.i("test", "pageViews.size() :" + pageViews.size());
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d1);

			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 10;
			layoutParams.height = 10;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);// 默认选中第1屏
			}

			pointViews.add(imageView);

		}
	}

	private void initData() {

		pagerAdapter = new ViewPagerAdapter(pageViews);
		vp_face.setAdapter(pagerAdapter);
		// Opens on the first emoji page; current 0 is that page's index in emojis.
		vp_face.setCurrentItem(1);
		current = 0;

		vp_face.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, position 2 gives current 1, the second emoji list.
				current = position - 1;

				draw_Point(position);
				// Landing on a blank edge page bounces back: position 0 returns to 1, and the last
				// position returns to the one before it, so with five pages, 4 goes to 3.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(1);
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Marks the dot at index and clears every other dot from 1 upward; dot 0 is skipped because it
	 * is always hidden.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes the list for the page on screen, so current must match the
		// page shown.
		FaceObject emojicon = emojis.get(current).get(position);
		// For the delete button, a ']' just before the cursor removes everything back to the
		// nearest '[' as one token; otherwise one character is removed. With "hi[ab]" and the
		// cursor at 6, tempStart is 2 and the text becomes "hi". At cursor 0 nothing is removed.
		if ((emojicon).getId() == R.drawable.del_btn_face_2) {
			int selectionStart = editview.getSelectionStart();// 获取光标的位置
			String body = editview.getText().toString();
			if (selectionStart > 0) {
				String tempStr = body.substring(selectionStart - 1, selectionStart);// 截取光标前的文字
				if ("]".equals(tempStr)) {
					int tempStart = body.lastIndexOf("[", selectionStart - 1);// 获取光标前最后一个"["的坐标
					if (tempStart >= 0) {
						editview.getText().delete(tempStart, selectionStart);// 删除
						return;
					}
				}
				editview.getText().delete(selectionStart - 1, selectionStart);
			}
		}
		// The delete button also reaches here after a single-character delete; an item with an
		// empty character appends nothing.
		if (!TextUtils.isEmpty(emojicon.getCharacter())) {
			if (mListener != null) {
				mListener.onCorpusSelected(emojicon);
			}
			SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, emojicon.getId(),
					emojicon.getCharacter());
			// Appends the image span at the end of the text, not at the cursor.
			editview.append(spannableString);
		}
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first closes an open emoji panel and unchecks its box; otherwise normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && faceview.getVisibility() == View.VISIBLE) {
			faceview.setVisibility(View.GONE);
			find_food_smile.setChecked(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		// Calls for a button being unchecked are ignored, so each switch of category is handled
		// once, by the newly checked button.
		if (isChecked) {
			switch (button.getId()) {
			case R.id.find_radio_food:

				groupType = 4001;

				radio_food.setBackgroundResource(R.drawable.food_active);
				radio_hotel.setBackgroundResource(R.drawable.hotel_1);
				radio_tour.setBackgroundResource(R.drawable.tour_1);

				contentLayout.setBackgroundResource(R.drawable.blockbg);
				break;
			case R.id.find_radio_hotel:

				groupType = 4002;

				radio_food.setBackgroundResource(R.drawable.food_1);
				radio_hotel.setBackgroundResource(R.drawable.hotel_active);
				radio_tour.setBackgroundResource(R.drawable.tour_1);

				contentLayout.setBackgroundResource(R.drawable.blockbg);
				break;
			case R.id.find_radio_tour:

				groupType = 4003;

				radio_food.setBackgroundResource(R.drawable.food_1);
				radio_hotel.setBackgroundResource(R.drawable.hotel_1);
				radio_tour.setBackgroundResource(R.drawable.tour_active);

				contentLayout.setBackgroundResource(R.drawable.blockbg);
				break;
			}
		}

	}

	/**
	 * Shows a two-item chooser: item 0 opens the camera and item 1 opens a picker limited to JPEG
	 * images.
	 */
	private void imageSelector() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("打开图片");

		String[] needType = new String[] { "拍照", "选择本地图片" };

		builder.setItems(needType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:

					// 激活相机
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					// 准备好保存所拍图片的位置
					ContentValues values = new ContentValues();
					// Inserting an empty media row gives the camera a content URI to write the
					// photo into.
					photoUri = MyFindActivity.this.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// 拍摄完毕自动跳回
					startActivityForResult(intent1, IMAGE_CAMERA);

					break;
				case 1:
					// 激活系统图库
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.addCategory(Intent.CATEGORY_OPENABLE);
					intent2.setType("image/jpeg");
					startActivityForResult(intent2, IMAGE_LOCAL);
					break;
				}
			}
		});
		builder.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The upload name is built from year, month and day joined without separators or padding,
		// and Calendar.MONTH counts from zero.
		Calendar calendar = Calendar.getInstance();
		String strDateFormat = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH)
				+ calendar.get(Calendar.DAY_OF_MONTH);
		L.d(strDateFormat);
		String fileName = strDateFormat + ".jpg";
		L.d(fileName);
		// Cancelled or failed results return before any upload, even though the name was already
		// built.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == IMAGE_CAMERA) {
			// Takes column 1 of the first row as the file path of the captured image.
			Cursor cursor = MyFindActivity.this.getContentResolver().query(photoUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				String filepath = cursor.getString(1);
				cursor.close();
				uploadImage(fileName, filepath);
			}
			// 如果选择图库图片
		} else if (requestCode == IMAGE_LOCAL) {

			// Any exception on this path is printed and the upload is skipped, so imageURL keeps
			// its previous value.
			try {
				Uri currImageURI = data.getData();
				String filepath = pathFromUri(currImageURI);
				uploadImage(fileName, filepath);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads column 1 of the first row the resolver returns for the URI as a file path.
	 */
	private String pathFromUri(Uri currImageURI) {
		Cursor cursor = MyFindActivity.this.getContentResolver().query(currImageURI, null, null, null, null);
		cursor.moveToFirst();
		String filepath = cursor.getString(1);
		L.d("update head", "filePath = " + filepath);
		cursor.close();
		return filepath;
	}

	/**
	 * Shows a progress dialog. Both failure callbacks post 2 to mHandler, and success posts
	 * UPLOAD_FINISH; mHandler dismisses the dialog in every case.
	 */
	private void uploadImage(String fileName, String filePath) {
		progressDialog = new LXProgressDialog(context, "上传图片中...");
		progressDialog.show();

		HttpApi api = new HttpApi();
		api.uploadImage(accountId, fileName, filePath, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String data) {

				data = data.trim();
				L.d("image", data);
				// Drops the first five characters of the trimmed response and appends the rest to
				// imageServerURL; a response of "abcdeimg.jpg" gives the name "img.jpg".
				String imageName = data.substring(5);
				L.d("image", imageName);
				imageURL = imageServerURL + imageName;
				L.d("image", imageURL);
				mHandler.sendEmptyMessage(UPLOAD_FINISH);
			}
		});
	}

	/**
	 * Sends the current field values, so an unfinished upload or location lookup simply sends the
	 * empty or zero values.
	 */
	private void sendMessage(String content) {
		progressDialog = new LXProgressDialog(context, "发送中");
		progressDialog.show();
		L.d("sendMessage", "accountId" + accountId);

		L.d("sendMessage", "content" + content);
		L.d("sendMessage", "username" + username);
		L.d("sendMessage", "addr" + addr);
		L.d("sendMessage", "longitude" + longitude);
		L.d("sendMessage", "latitude" + latitude);
		L.d("sendMessage", "imageURL" + imageURL);
		L.d("sendMessage", "groupType" + groupType);

		HttpApi api = new HttpApi();

		api.myFind(accountId, content, username, addr, longitude, latitude, imageURL, groupType, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String data) {
				L.d("send", data.trim());
				mHandler.sendEmptyMessage(SEND_FINISH);
			}
		});

	}

	private void sendClean() {
		editview.setText("");
		// Unchecking triggers the location listener only if the box was checked. The explicit
		// resets below also cover an unchecked box, and clearing imageURL stops the next post from
		// reusing the old image.
		find_food_location.setChecked(false);

		latitude = 0.0;
		longitude = 0.0;
		addr = "";
		imageURL = "";

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The client is created in onCreate, so it exists here even if it was never started.
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Built when the activity is constructed, so it runs messages on the main thread. That lets
	 * the network callbacks safely update the views through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			L.d("MyFind", "handle");
			// Every message dismisses the dialog first, since each request ends in exactly one of
			// these messages.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 2:
				T.shortT(context, "网络错误，请检查网络后重试");
				break;
			case SEND_FINISH:
				T.shortT(context, "发送成功");
				// Clears the input and shared fields only after the server has confirmed the send.
				sendClean();
				break;
			case UPLOAD_FINISH:
				T.shortT(context, "图片已上传到服务器，点击发送按钮发布");
				break;
			}
		}

	};

}
