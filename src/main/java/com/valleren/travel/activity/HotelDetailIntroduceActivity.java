/*
 * Shows one hotel's details. onCreate reads the shop id from the launching intent and requests the
 * hotel data; the request callback posts a parsed RestaurantDetailIntro to handler, which fills
 * the texts, ratings, cover, feature photos and comments, and then wires the bottom bar. The
 * bottom bar and top bar lead to favourites, sharing popups, login before commenting or opening
 * the user area (results routed through loginHandler), and locating the device for navigation or a
 * nearby map. Each location request records the action that started it in the static
 * clickHotelRadio; MyLocationListenner stores the fix in the TravelStart preferences and then
 * dispatches on that value. onResume sets the locale and the language field that handler uses to
 * choose between Chinese and English texts.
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详细
 */
public class HotelDetailIntroduceActivity extends Activity implements OnClickListener{

    private Context context;// 上下文
    private String id;// 商店ID
    private ScrollView scrollView;
    private PopupWindow bottomWindow;
    private PopupWindow bottomWindowComeHere;//到这里去
    private Button baidu;//百度
    private Button gaode;//高德
    private Button google;//Google
    private View view;//分享
    private View viewComeHere;//到这里去
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView imgLeftHotel;
    private ImageView imgMiddleHotel;
    private ImageView imgRightHotel;
    private ImageView coverImg;//封面
    private ImageView positionImg;//位置
    private TextView textLeftHotel;
    private TextView textMiddleHotel;
    private TextView textRightHotel;
    private TextView shopName;
    private TextView shopPosition;
    private TextView costText;//均价
    private TextView telText;//电话
    private TextView introText;//简介
    private TextView lastText;//最后一条评论
    private RatingBar ratingBar;//评分
    private RatingBar pingFenRatingBar;
    private ListView listView;
    private Button cancelBtn;
    /**
     * Records which action started the current location request: 1 for Baidu navigation, 2 for
     * Google Maps and 5 for the nearby map. MyLocationListenner reads it after a fix arrives.
     * Because it is static, the value is shared by every instance of this activity.
     */
    private static int clickHotelRadio;//到这里去
    /**
     * startGPS sets both coordinate fields to empty, and the location listener fills them from the
     * TravelStart preferences. The listener dispatches only when both are non-empty.
     */
    private String myLongitude;//经度
    private String myLatitude;//纬度
    private LocationClient mLocClient;
    /**
     * One progress dialog reference is reused by the login buttons and by startGPS, and each new
     * use replaces it. Both handlers, the location listener and onDestroy dismiss whichever dialog
     * it holds at that moment.
     */
    private LXProgressDialog pd = null;
    private int imgId = 10;
    /**
     * startGPS creates a fresh instance before starting the client, so the listener always writes
     * into the one that belongs to the latest request.
     */
    private LocationData locData = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Assigned in the getHotelIntro callback; the collect button and history both save this
     * object.
     */
    private RestaurantDetailIntro detailIntro;// 详细实体
    private ImageLoader mImageLoader;// 图片加载
    private CollectManager collectManager;// 收藏
    private LoadView loadView;//加载动画
    /**
     * Stays null until handler shows the hotel data; the WeChat and Weibo share buttons treat null
     * as a reason to share text only.
     */
    private String coverImgPath;//封面图片路径
    private String shopNameStr;//名称
    /**
     * Two-letter code taken from the Locale chosen in onResume, so it is zh or en. handler
     * compares it with zh to pick the Chinese or English fields.
     */
    private String language;
    
    /**
     * These dialogs are kept in fields so onDestroy can dismiss any that are still showing when
     * the activity is torn down.
     */
    private AlertDialog.Builder googleBuilder  = null;
    private AlertDialog.Builder baiduBuilder = null;
    private AlertDialog googleDialog = null;
    private AlertDialog baiduDialog = null;
	

    /**
     * Receives login outcomes on the main thread. what 1 comes from the comment logins and opens
     * SendCommentActivity. what 2 comes from the user-area logins and opens MyTabHost. -1 and
     * every other code, including 1003 from a failed third-party request, open MyLoginActivity.
     * The progress dialog is dismissed before the new screen starts.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:

                    // The login callbacks commit accountId and mtName with writeToPre before
                    // posting, so these reads return the values of the login that just succeeded.
                    SharedPreferences sharedPre = getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    String accId = sharedPre.getString("accountId", "");
                    String mtName = sharedPre.getString("mtName", "");

                    intent.setClass(HotelDetailIntroduceActivity.this,
                            SendCommentActivity.class);
                    // Takes the shop id from the launching intent's extras, which is the same
                    // extra that onCreate copies into the id field.
                    intent.putExtra("shopId", getIntent().getExtras().getString("id"));//id
                    intent.putExtra("shopName", shopNameStr);
                    intent.putExtra("kind", "hotel");//酒店
                    intent.putExtra("userId", accId);
                    intent.putExtra("mtName", mtName);

                    break;
                case 2:
                     intent.setClass(HotelDetailIntroduceActivity.this,MyTabHost.class);
                	break;
                case -1:
                default:
                	intent.setClass(HotelDetailIntroduceActivity.this,MyLoginActivity.class);
                    break;
            }
            if (pd != null)
                pd.dismiss();
            startActivity(intent);
        }
    };

    /**
     * Applies the result of getHotelIntro on the main thread. what 1 carries a
     * RestaurantDetailIntro to display. what 2 puts the load view into its no-network state. Any
     * other code only dismisses the progress dialog, which happens after every branch except the
     * early return for a null object.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The new instance is replaced at once by the cast message object; only the
                    // cast result is used.
                    RestaurantDetailIntro rdi = new RestaurantDetailIntro();
                    rdi=(RestaurantDetailIntro) msg.obj;
                    if(rdi==null){
                    	return;
                    }
                    // Picks the name and address. If both English fields are empty, the Chinese
                    // values are used whatever the language. Otherwise zh picks Chinese and any
                    // other language picks English. shopNameStr keeps the displayed name for the
                    // comment screen and the shared text.
                    if(rdi.getShopNameE().equals("") && rdi.getLocationE().equals("")){
                        shopName.setText(rdi.getShopName());//shopname
                        shopPosition.setText(rdi.getLocation());//地址
                        shopNameStr=rdi.getShopName();
                    }else{
                    	if(language.equals("zh")){
                            shopName.setText(rdi.getShopName());//shopname
                            shopPosition.setText(rdi.getLocation());//地址
                            shopNameStr=rdi.getShopName();
                    	}else{
                            shopName.setText(rdi.getShopNameE());//shopname
                            shopPosition.setText(rdi.getLocationE());//地址
                            shopNameStr=rdi.getShopNameE();
                    	}
                    }
                    // For zh the Chinese intro is used. For other languages the English intro is
                    // used, falling back to the Chinese one when it is empty. The leading spaces
                    // indent the first line.
                    if(language.equals("zh")){
                        introText.setText("        "+rdi.getIntro());//简介
                    }else{
                    	if(rdi.getEnIntro().equals("")){
                            introText.setText("        "+rdi.getIntro());//简介
                    	}else{
                            introText.setText("        "+rdi.getEnIntro());//简介
                    	}
                    }

                    // Stores the Chinese shop name as to_location in TravelStart, the same
                    // preference file from which the navigation methods read the destination
                    // coordinates.
                    SharedPreferences sharedPreferences=getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
                    Editor editor=sharedPreferences.edit();
                    editor.putString("to_location", rdi.getShopName());
                    editor.commit();
                    //封面
                    // 显示图片
                    RestaurantDetailIntroduceActivity.coverPhotoList.clear();
                    // The placeholder is set first so that the cover click listener, which
                    // compares against it, does nothing until the real image has loaded.
                    coverImg.setImageResource(R.drawable.image_default);
                    // coverImgPath and the static cover list both receive the same full URL, built
                    // from the server prefix plus the cover path. The list is cleared just before
                    // this, so it holds only this hotel's cover.
                    mImageLoader.DisplayImage("http://www.travel-app.example/"
                    		+ rdi.getCover(),coverImg,false);
                    coverImgPath="http://www.travel-app.example/"
                    		+ rdi.getCover();
                    RestaurantDetailIntroduceActivity.coverPhotoList.add("http://www.travel-app.example/"
                    		+ rdi.getCover());
                    
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_for_images_hotel);//容器
                    ImageView under_hotel_line = (ImageView) findViewById(R.id.under_hotel_line);
                    
                    // 特色图
                    if (rdi.getPhotosList() != null) {
        				
        				// Feature photos need at least three entries. With fewer, the whole row
        				// and its divider line are hidden and the static photo list is emptied.
        				if (rdi.getPhotosList().size() < 3) {
                            linearLayout.setVisibility(View.GONE);
                            under_hotel_line.setVisibility(View.GONE);
        					RestaurantDetailIntroduceActivity.photoList.clear();
        				}
        				else {
                            RestaurantDetailIntroduceActivity.photoList.clear();
        					// Every entry is parsed, but only indexes 0 to 2 reach the switch
        					// below, so photoList ends up with three URLs however many photos
        					// arrive.
        					for (int i = 0; i < rdi.getPhotosList().size(); i++) {
        						String path="";//图片路径
        						String featureName="";//图片文字说明
        						Log.d("language ", language+"sssssssssssssssssss");
        						// Entries are split on ':&:'. With one separator, as in
        						// 'A:&:img/a.jpg', the text before it is the caption and the text
        						// after it is the path. With two, as in 'A:&:img/a.jpg:&:B', the
        						// middle part is the path and the caption is A for zh and B
        						// otherwise.
        						if (rdi.getPhotosList().get(i).indexOf(":&:")==rdi.getPhotosList().get(i).lastIndexOf(":&:")) {
        							path = rdi.getPhotosList().get(i)
        									.substring(
        											(rdi.getPhotosList().get(i)
        													   .lastIndexOf(":&:") + 3), rdi
        													   .getPhotosList().get(i).length());
        							featureName = rdi
        									.getPhotosList()
        									.get(i)
        									.subSequence(
                                                    0,
        											(rdi.getPhotosList().get(i)
        													   .indexOf(":&:")))
        									.toString();
        							Log.d("featureNamefeatureNamefeatureName ", featureName+"sssssssssssssssssss");
        						}else {
        							path = rdi
        									.getPhotosList()
        									.get(i)
        									.substring(
        											(rdi.getPhotosList().get(i)
        													   .indexOf(":&:") + 3),
        											rdi.getPhotosList().get(i)
        													   .lastIndexOf(":&:"));
                                    if(language.equals("zh")){
                            			featureName = rdi
            							.getPhotosList()
            							.get(i)
            							.subSequence(
                                                0,
            									(rdi.getPhotosList().get(i)
            											 .indexOf(":&:")))
            							.toString();
                                    }else{
                        			featureName = rdi
            							.getPhotosList()
            							.get(i)
            							.subSequence(
            									(rdi.getPhotosList().get(i)
            											 .lastIndexOf(":&:")+3),
            									rdi.getPhotosList().get(i).length())
            							.toString();
                                    }
        							Log.d("featureNamefeatureNamefeatureName ", featureName+"sssssssssssssssssss");
        						}
                                
        						Log.d("ssssssssssssssssssssss", path);
        						// Indexes 0, 1 and 2 map to the left, middle and right slots. Each
        						// slot gets its caption, a placeholder, an async load of the full
        						// URL and an entry in photoList in the same order, so gallery
        						// index i matches slot i.
        						switch (i) {
        						case 0:
        							textLeftHotel.setText(featureName);
        							imgLeftHotel.setImageResource(R.drawable.image_default);
        		                    //加载特色图片
        		                    mImageLoader.DisplayImage("http://www.travel-app.example/"
        		                    		+ path,imgLeftHotel,false);
        		                    RestaurantDetailIntroduceActivity.photoList.add("http://www.travel-app.example/"
        		                    		+ path);
        							break;
        						case 1:
        							textMiddleHotel.setText(featureName);
        							imgMiddleHotel.setImageResource(R.drawable.image_default);
        		                    //加载特色图片
        		                    mImageLoader.DisplayImage("http://www.travel-app.example/"
        		                    		+ path,imgMiddleHotel,false);
        		                    RestaurantDetailIntroduceActivity.photoList.add("http://www.travel-app.example/"
        		                    		+ path);
        							break;
        						case 2:
        							textRightHotel.setText(featureName);
        							imgRightHotel.setImageResource(R.drawable.image_default);
        		                    //加载特色图片
        		                    mImageLoader.DisplayImage("http://www.travel-app.example/"
        		                    		+ path,imgRightHotel,false);
        		                    RestaurantDetailIntroduceActivity.photoList.add("http://www.travel-app.example/"
        		                    		+ path);
        							break;

        						default:
        							break;
        						}

        					}
        				}
                    }
                    // getDegree goes straight into the top rating bar. The iwom value is turned
                    // into a string and parsed back to the float that setRating takes.
                    ratingBar.setRating(rdi.getDegree());//分数
                    costText.setText("￥" + rdi.getMeanPrice());//均价
                    //如果电话为空，则隐藏电话
                    if (rdi.getTel().toString().length() == 0) {
                        LinearLayout hotel_phone_layout = (LinearLayout) findViewById(R.id.hotel_phone_layout);//容器
                        ImageView under_hotel_phone_line = (ImageView) findViewById(R.id.under_hotel_phone_line);
                        hotel_phone_layout.setVisibility(View.GONE);
                        under_hotel_phone_line.setVisibility(View.GONE);
                    } else {
                        telText.setText(rdi.getTel());//电话
                    }
                    pingFenRatingBar.setRating(Float.parseFloat(rdi.getIwom() + ""));
                    // With comments, a CommentAdapter is set and the list is resized to fit all
                    // its children so it expands fully inside the ScrollView. Without comments,
                    // the adapter is cleared and the last-comment text shows the no-comments
                    // message.
                    if (rdi.getCommentList().size() > 0) {
                        CommentAdapter commentAdapter = new CommentAdapter(
                                rdi.getCommentList(),
                                HotelDetailIntroduceActivity.this);
                        Log.d("评论大小",rdi.getCommentList().size()+"");
                        listView.setAdapter(commentAdapter);
                        //改变ListView高度
                        NoScrollListView.setListViewHeightBasedOnChildren(listView);
                    } else {
                        listView.setAdapter(null);//没有评论
                        lastText.setText(getResources().getString(R.string.haimeiyourenpinglun));
                    }
                    //让scrollView滚动到顶部
                    scrollView = (ScrollView) findViewById(R.id.hotel_detail_scrollview);
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0,0);
                        }
                    }, 0);
                    //为图片添加点击事件
                    imgLeftHotel.setOnClickListener(HotelDetailIntroduceActivity.this);
                    imgMiddleHotel.setOnClickListener(HotelDetailIntroduceActivity.this);
                    imgRightHotel.setOnClickListener(HotelDetailIntroduceActivity.this);
					coverImg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the cover gallery at index 0 only once the cover no longer
							// shows the placeholder. Comparing constant states tests whether both
							// drawables come from the same resource.
							if (coverImg.getDrawable().getConstantState().equals(
									getResources().getDrawable(R.drawable.image_default).getConstantState())) {
							}else {
                                Intent intent = new Intent();
                                intent.setClass(HotelDetailIntroduceActivity.this, ShowGallery.class);
                                intent.putExtra("photoKind", "cover");
                                intent.putExtra("selected", "0");
                                startActivity(intent);
							}
						}
					});
                  //为位置小图添加点击事件
                    positionImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.putExtra("kind", "hotel");
                            intent.setClass(HotelDetailIntroduceActivity.this, MapForRestaurant.class);
                            startActivity(intent);
                        }
                    });
                    // The bottom bar listeners are wired only after data arrives, so collect,
                    // share, comment and navigation do nothing while loading and after a failed
                    // request.
                    initBottomBar();
                    // The load view closes 300 ms after the content is filled in, not at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadView.close();
                        }
                    }, 300);

                    break;
                    
                case 2:
                	// Failure of the hotel request ends here; the load view switches to its
                	// no-network state and stays over the page.
                	loadView.noNetWork();
                	
                	break;

                default:
                    break;
            }
            if (pd != null)
                pd.dismiss();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the top bar are set up before the request, because handler writes into those
        // views. The launching intent must carry an id extra; an empty id skips the request and
        // leaves the load view showing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_detail_introduce);
        context = this;
        initView();//初始化控件
        initTopBar();//导航栏
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");//商店id
        if (!id.equals("")) {
            // Requests page 1 with a page size of 100.
            getHotelIntro(id,"1","100");
        }
        LXAnaServer.onPause(context, "hotel", "" + id);
    }

    /**
     * 初始化页面控件
     */
    public void initView() {
        // The image loader and favourites manager are created before the view lookups; handler and
        // the collect button both depend on them.
        mImageLoader = new ImageLoader(context);//图片加载工具类
        collectManager = new CollectManager(context);//收藏

        loadView = (LoadView) findViewById(R.id.loadview);

        shopName = (TextView) findViewById(R.id.hotel_detail_introduce_shopname_text);//商店名称
        shopPosition = (TextView) findViewById(R.id.hotel_detail_introduce_position_text);//商店地址
        pingFenRatingBar = (RatingBar) findViewById(R.id.hotel_detail_pingfen_ratingbar);
        costText = (TextView) findViewById(R.id.hotel_detail_introduce_cost_text);//均价
        telText = (TextView) findViewById(R.id.hotel_detail_introduce_tel_text);//电话
        introText = (TextView) findViewById(R.id.hotel_detail_introduce_intro_text);//简介
        lastText = (TextView) findViewById(R.id.comment_last_text);//最后一条评论
        coverImg = (ImageView) findViewById(R.id.hotel_detail_introduce_cover_img);//封面
        ratingBar = (RatingBar) findViewById(R.id.hotel_detail_introduce_ratingbar);//评分
        listView = (ListView) findViewById(R.id.hotel_around_comment_listview);
        imgLeftHotel = (ImageView) findViewById(R.id.feature_left_hotel);
        imgMiddleHotel = (ImageView) findViewById(R.id.feature_middle_hotel);
        imgRightHotel = (ImageView) findViewById(R.id.feature_right_hotel);
        textLeftHotel = (TextView) findViewById(R.id.feature_left_name_hotel);
        textMiddleHotel = (TextView) findViewById(R.id.feature_middle_name_hotel);
        textRightHotel = (TextView) findViewById(R.id.feature_right_name_hotel);
        positionImg=(ImageView) findViewById(R.id.position_img);
        
		// Tapping the address or the small position image opens MapForRestaurant with kind set to
		// hotel.
		shopPosition.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("kind", "hotel");
                intent.setClass(HotelDetailIntroduceActivity.this, MapForRestaurant.class);
                startActivity(intent);
			}
		});
        positionImg.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("kind", "hotel");
                intent.setClass(HotelDetailIntroduceActivity.this, MapForRestaurant.class);
                startActivity(intent);
        	}
        });

    }

    /**
     * 导航栏
     */
    public void initTopBar() {
        TopBar bar = (TopBar) findViewById(R.id.topbar);
        Resources resources = getResources();
        bar.setLeftText(resources.getString(R.string.fanhui));//返回
        bar.setLeftBackground(R.drawable.hotel_navi_left);//背景
        bar.setTitle(resources.getString(R.string.jiudianliebiao));//酒店列表
        bar.setTitleBackground(R.drawable.hotel_navi_middle);//中间按钮背景
        bar.setRightText(resources.getString(R.string.wode));//我的
        bar.setRightBackground(R.drawable.hotel_navi_right);//背景

        // 左键点击事件--返回
        bar.setLeftOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HotelDetailIntroduceActivity.this.finish();
            }
        });

        // 右键点击事件--我的
        bar.setRightOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chooses the login path from stored credentials. Third-party login runs only when
                // username and password are both empty and openid and oauthType are both set.
                // Every other case, including all four being empty, uses the username and password
                // login. On success, either path posts what 2 to loginHandler.
                SharedPreferences sharedPre = 
                		getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                String un=sharedPre.getString("username","");
                String pwd=sharedPre.getString("password","");
                String openId=sharedPre.getString("openid", "");
                String oType=sharedPre.getString("oauthType", "");
                Log.d("username", un+"");
                Log.d("openid", openId+"");
                Log.d("oauthType", oType+"");
                // The dialog is shown before the request; loginHandler or handler dismisses it
                // when a result arrives.
                pd=new LXProgressDialog(HotelDetailIntroduceActivity.this,getResources().getString(R.string.zhengzaiyanzheng));
                pd.setCanceledOnTouchOutside(false);//对话框外取消取消
    		    pd.show();
                if(un.equals("") && pwd.equals("") && !openId.equals("") && !oType.equals("")){
                        loginByOtherForMyArea(openId,oType);
                }else{
                    loginForMyArea(un,pwd);
                }
            }
        });
    }

    public void initBottomBar() {
        BottomBar2 bottomBar = new BottomBar2(this, 1);
        bottomBar = (BottomBar2) findViewById(R.id.bottombar2);

        // The map button offers navigation apps in a bottom popup.
        bottomBar.setRadioButtonMapOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowComeHere(v);
            }
        });
        bottomBar.setRadioButtonCollectOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Collecting requires a stored accountId. If the shop is already collected for
            	// that account, the already-collected message shows. Otherwise detailIntro is
            	// inserted with the same 4002 value that history uses. The id field must parse as
            	// an int.
            	SharedPreferences sharedPre=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        		String accid=sharedPre.getString("accountId", "");
        		if (!accid.equals("")) {
					if (collectManager.hasItem(accid, Integer.parseInt(id))) {
						T.shortT(context, getResources().getString(R.string.yishoucang));
					} else {
						collectManager.insert(detailIntro, accid,4002);
						L.d("sql", detailIntro.toString());
						T.shortT(context, getResources().getString(R.string.shoucangchenggong));
					}
				}else {
                	T.shortT(context,getResources().getString(R.string.qingdenglu));
				}
            }
        });
        bottomBar.setRadioButtonShareOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowBottom(v);
            }
        });
        bottomBar.setRadioButtonCommentOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                // Uses the same credential test as the top-bar button, but the comment login paths
                // post what 1, so loginHandler opens SendCommentActivity.
                SharedPreferences sharedPre = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                String un=sharedPre.getString("username","");
                String pwd=sharedPre.getString("password","");
                String openId=sharedPre.getString("openid", "");
                String oType=sharedPre.getString("oauthType", "");
                Log.d("username", un+"");
                Log.d("openid", openId+"");
                Log.d("oauthType", oType+"");
                pd=new LXProgressDialog(HotelDetailIntroduceActivity.this,getResources().getString(R.string.zhengzaiyanzheng));
                pd.setCanceledOnTouchOutside(false);//对话框外取消取消
                pd.show();

                if(un.equals("") && pwd.equals("") && !openId.equals("") && !oType.equals("")){
                        loginByOtherForComment(openId, oType);
                }else{
                    loginForComment(un, pwd);
                }
            }
        });
        bottomBar.setRadioButtonNearOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始定位，打开周边地图
                clickHotelRadio = 5;
                startGPS();
            }
        });
    }
    // 到这里去----弹出框
    private void showWindowComeHere(View v) {
        // The popup and its buttons are built once and reused; only the display settings below are
        // reapplied on each call.
        if (bottomWindowComeHere == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            viewComeHere = layoutInflater.inflate(R.layout.come_here_layout, null);
            baidu= (Button) viewComeHere.findViewById(R.id.come_here_baidu);
            gaode= (Button) viewComeHere.findViewById(R.id.come_here_gaode);
            google= (Button) viewComeHere.findViewById(R.id.come_here_google);
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves packageInfo null and hides the gaode button.
                packageInfo = pm.getPackageInfo("com.autonavi.minimap", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(packageInfo == null){
                gaode.setVisibility(View.GONE);
                gaode.setHeight(0);
            }
            // 百度点击事件
            baidu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHotelRadio = 1;
                    startGPS();
                    bottomWindowComeHere.dismiss();
                }
            });
            //高德点击事件
            gaode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGaodeNavi();
                    bottomWindowComeHere.dismiss();
                }
            });
            //google
            google.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHotelRadio = 2;
                    startGPS();
                    bottomWindowComeHere.dismiss();
                }
            });
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The width is the full display width, and the height is 150 dp converted to pixels.
            bottomWindowComeHere = new PopupWindow(viewComeHere, manager.getDefaultDisplay()
                    .getWidth(), FileUtil.dip2px(this, 150));
        }
        bottomWindowComeHere.setFocusable(true);// 获取焦点
        bottomWindowComeHere.setAnimationStyle(R.style.anim_menu_bottombar);
        bottomWindowComeHere.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        bottomWindowComeHere.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom centre of the window that holds v.
        bottomWindowComeHere.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部

    }
    //安装了可以导航
    public void startGoogleNavi(){
        // The start point comes from my_latitude and my_longitude, which the location listener
        // writes, and the destination from to_latitude and to_longitude. All four are read from
        // TravelStart and each must parse as a float.
        SharedPreferences sp=getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
        float myLat=Float.parseFloat(sp.getString("my_latitude", ""));
        float myLng=Float.parseFloat(sp.getString("my_longitude", ""));
        float tLat=Float.parseFloat(sp.getString("to_latitude", ""));
        float tLng=Float.parseFloat(sp.getString("to_longitude", ""));
        // Builds a directions URL with saddr and daddr as 'lat,lng' pairs, for example
        // saddr=39.9,116.4. Setting the class name sends it straight to the Google Maps activity,
        // so no chooser appears.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" +
                "&saddr=" + myLat + "," + myLng + "&daddr=" + tLat + "," + tLng
                + "&hl=zh"));
        intent.addFlags(0);
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }
    //高德地图
    public void startGaodeNavi(){
        // Passes only the destination coordinates from TravelStart. setPackage limits the intent
        // to com.autonavi.minimap, which showWindowComeHere checked before showing this button.
        SharedPreferences sp=getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
        String tLat=sp.getString("to_latitude", "");
        String tLng=sp.getString("to_longitude", "");
        String flag="2";
        String naviUri = "androidamap://navi?sourceApplication=travel&lat=" + tLat
                + "&lon=" + tLng + "&dev=" + "1" +
                "&style="+flag;
        Intent intent = new Intent("android.intent.action.VIEW",android.net.Uri.parse(naviUri));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }
    /**
     * 分享----弹出框
     *
     * @param v
     */
    private void showWindowBottom(View v) {
        // Built once like the navigation popup. Each share target is checked with hasPackage first
        // and shows a not-installed message otherwise; every button dismisses the popup after
        // acting.
        if (bottomWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 取得载入器
            view = layoutInflater.inflate(R.layout.self_share_layout, null);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
            img3 = (ImageView) view.findViewById(R.id.img3);
            cancelBtn = (Button) view.findViewById(R.id.cencle_button);
            //微信
            img1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is a fixed prefix, the displayed shop name and a fixed
                    // suffix.
                    String sendText=getResources().getString(R.string.wozhengzaishiyongzhonghualvyou)
                            +shopName.getText()
                            +getResources().getString(R.string.ganjuebucuo);
                    if(hasPackage("com.tencent.mm")) {
                        // Without a cover URL, the text plus the app link goes to the package
                        // through a plain ACTION_SEND. With a cover URL, the WeChat SDK sends a
                        // web page message whose thumbnail is the cached cover bitmap.
                        if (coverImgPath == null){
                            shareContent("com.tencent.mm",sendText + "http://www.travel-app.example/app.htm");
                        }else {
                            shareWeiXin(sendText,mImageLoader.getBitmap(coverImgPath));
                        }
                    }else{
                        T.shortT(HotelDetailIntroduceActivity.this,getResources().getString(R.string.meiyouanzhuangweixin));
                    };
                    bottomWindow.dismiss();
                }
            });
            //短信
            img2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sendText=getResources().getString(R.string.wozhengzaishiyongzhonghualvyou)
                            +shopName.getText()
                            +getResources().getString(R.string.ganjuebucuo);
                    // SMS always shares text plus the app link, whether or not a cover exists.
                    if(hasPackage("com.android.mms")) {
                        shareContent("com.android.mms",sendText + "http://www.travel-app.example/app.htm");
                    }else{
                        T.shortT(HotelDetailIntroduceActivity.this,getResources().getString(R.string.meiyouanzhuangduanxin));
                    };
                    bottomWindow.dismiss();
                }
            });
            //微博
            img3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sendText=getResources().getString(R.string.wozhengzaishiyongzhonghualvyou)
                            +shopName.getText()
                            +getResources().getString(R.string.ganjuebucuo);
                    if(hasPackage("com.sina.weibo")) {
                    	// Weibo gets the cover as a file URI attachment when a cover URL exists;
                    	// otherwise it gets text only.
                    	if (coverImgPath == null) {
        					shareContent("com.sina.weibo", sendText
        							+ "http://www.travel-app.example/app.htm");
        				} else {
        					share(
        							"com.sina.weibo",
        							sendText
        									+ "http://www.travel-app.example/app.htm",
        							Uri.fromFile(mImageLoader.getFilePath(coverImgPath)));
        				}
                    }else{
                        T.shortT(HotelDetailIntroduceActivity.this,getResources().getString(R.string.meiyouanzhuangweibo));
                    };
                    bottomWindow.dismiss();
                }
            });
            //取消按钮
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomWindow.dismiss();
                }
            });
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // 底部弹出划出
            bottomWindow = new PopupWindow(view, manager.getDefaultDisplay()
                    .getWidth(), FileUtil.dip2px(this, 250));

        }
        // 这里检验popWindow里的button是否可以点击
        bottomWindow.setFocusable(true);// 获取焦点
        // 控制popupwindow的显示和消失动画
        bottomWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // 点击其他没有的地方收起窗口
        bottomWindow.setOutsideTouchable(true);
        // 自定义view添加触摸事件
        bottomWindow.setBackgroundDrawable(new BitmapDrawable());

        // Unlike the navigation popup, this one drops down from the tapped share button.
        bottomWindow.showAsDropDown(v, 0, 0);

    }


    /**
     * Lists the activities that handle a text/plain ACTION_SEND and returns true if any package
     * name contains name as a substring, so a longer package name that includes it also matches.
     * Returns false when nothing matches or no activity handles the intent.
     */
    private boolean hasPackage(String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final List<ResolveInfo> matches = getPackageManager()
                .queryIntentActivities(intent, 0);
        if (!matches.isEmpty()) {
            Iterator<ResolveInfo> it = matches.iterator();
            while (it.hasNext()) {
                ResolveInfo ri = it.next();
                if (ri.activityInfo.packageName.contains(name)) {
                    return (true);
                }
            }
        }
        return (false);
    }

    private void share(String packageName,String stringExtra, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.putExtra("sms_body", stringExtra);
            L.d("ccccccccccccccccccccccccccccccccccccccccccccc");
        } else {
            intent.setType("text/plain");
            L.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        }
        intent.putExtra(Intent.EXTRA_TEXT, stringExtra);
        intent.setPackage(packageName);
        startActivity(intent);

    }

    /**
     * A text-only ACTION_SEND addressed to one package. startActivity throws
     * ActivityNotFoundException when that package has no matching activity, which is why the
     * callers check hasPackage first.
     */
    private void shareContent(String packageName,String extra) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, extra);
        intent.setPackage(packageName);
        startActivity(intent);
    }

    //微信分享
    private void shareWeiXin(String text,Bitmap bitmap){
        // Shares the app page link with the app name as title and the share text as description.
        sendReq(context, "http://www.travel-app.example/app.htm", getResources().getString(R.string.app_name), text, bitmap);
    }
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Builds a WeChat web page message with a thumbnail from getBitmapBytes. The transaction id is
     * the current time in milliseconds, so each request gets its own id. The API object is created
     * and registered with APP_ID before sendReq is called.
     */
    public void sendReq(Context context, String urlStr, String titleStr, String desc, Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlStr;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titleStr;
        msg.description = desc;
        msg.thumbData = getBitmapBytes(bmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        api.sendReq(req);
    }
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
        // Draws the top-left square of the source, whose side is the shorter dimension, onto an 80
        // by 80 RGB_565 bitmap and returns it as a JPEG at quality 100. For example, a 400 by 300
        // cover gives a 300 by 300 source rectangle at (0,0), scaled down to 80 by 80.
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int srcWidth;
        int srcHeight;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            srcWidth = bitmap.getWidth();
            srcHeight = bitmap.getWidth();
        } else {
            srcWidth = bitmap.getHeight();
            srcHeight = bitmap.getHeight();
        }
        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, 80, 80), null);
            // The source is recycled only when recycleSource is true; the thumbnail is always
            // recycled after compressing, because only its bytes are returned.
            if (recycleSource)
                bitmap.recycle();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
            thumb.recycle();
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
                L.d("" + e);
                srcWidth = bitmap.getHeight();
                srcHeight = bitmap.getHeight();
            }
        }
    }


    /**
     * Third-party login for commenting. A reply whose s field is not '0' counts as success: the
     * account fields and the whole response are stored in userInfo and loginHandler gets what 1.
     * An s of '0' or unparsable JSON sends -1. Network and server errors send 1003, which
     * loginHandler handles like -1 by opening MyLoginActivity.
     */
    public void loginByOtherForComment(String openid, String type) {
        new HttpApi().loginWithOther(openid, type, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                loginHandler.sendEmptyMessage(1003);//网络错误
            }

            @Override
            public void onError(TixaException e) {
                loginHandler.sendEmptyMessage(1003);//网络错误
            }

            @Override
            public void onComplete(String response) {
                try {
                    UserInfo ui = new UserInfo();
                    JSONObject tempJson = new JSONObject(response);
                    if (!tempJson.optString("s").equals("0")) {
                        L.d("test", "tempJson.toString()=" + tempJson.toString());
                        ui = new UserInfo(tempJson);
                        if (ui == null) {
                            loginHandler.sendEmptyMessage(-1);
                        } else {
                            L.d("test", "hello" + tempJson.toString());

                            // The preferences are written before the message is posted, so
                            // loginHandler reads the new accountId and mtName.
                            writeToPre("accountId", ui.getAccountId());
                            writeToPre("mtLogo", ui.getMtLogo());
                            writeToPre("mtName", ui.getMtName());
                            writeToPre("apiCode", ui.getApiCode());

                            Message msg = new Message();
                            msg.obj = ui;
                            msg.what = 1;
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
     * Same as loginByOtherForComment, except that success posts what 2, so loginHandler opens
     * MyTabHost.
     */
    public void loginByOtherForMyArea(String openid, String type) {
        new HttpApi().loginWithOther(openid, type, new RequestListener() {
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
                    UserInfo ui = new UserInfo();
                    JSONObject tempJson = new JSONObject(response);
                    if (!tempJson.optString("s").equals("0")) {
                        L.d("test", "tempJson.toString()=" + tempJson.toString());
                        ui = new UserInfo(tempJson);
                        if (ui == null) {
                            loginHandler.sendEmptyMessage(-1);
                        } else {
                            L.d("test", "hello" + tempJson.toString());

                            writeToPre("accountId", ui.getAccountId());
                            writeToPre("mtLogo", ui.getMtLogo());
                            writeToPre("mtName", ui.getMtName());
                            writeToPre("apiCode", ui.getApiCode());

                            Message msg = new Message();
                            msg.obj = ui;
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
    /**
     * Password login for commenting. An empty or 'error' reply, or bad JSON, sends -1. An s of
     * '-1' shows the wrong-credentials toast and sends -1. Any other reply stores the account
     * fields plus the username and password and sends what 1. Network and server errors post 1003
     * to handler, whose default branch only dismisses the progress dialog, so no screen opens.
     */
    public void loginForComment(final String usernameC,final String passwordC) {
        new HttpApi().login(usernameC, passwordC, new RequestListener() {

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

                if (!StrUtil.isEmpty(response) && !response.equals("error")) {
                    try {
                        UserInfo ui = new UserInfo();
                        JSONObject tempJson = new JSONObject(response);
                        if (tempJson.optString("s").equals("-1")) {
                            Toast.makeText(HotelDetailIntroduceActivity.this, getResources().getString(R.string.zhanghaomimacuowu), Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = -1;
                            loginHandler.sendMessage(msg);
                        } else {
                            ui = new UserInfo(tempJson);

                            writeToPre("accountId", ui
                                    .getAccountId());
                            writeToPre("imageServerUrl", ui
                                    .getImageServerUrl());
                            writeToPre("xmppServerUrl", ui
                                    .getXmppServerUrl());
                            writeToPre("mtLogo", ui.getMtLogo());
                            writeToPre("mtName", ui.getMtName());
                            writeToPre("domainID", "" + ui.getDomainID());
                            writeToPre("apiCode", ui.getApiCode());
                            writeToPre("username",  usernameC);
                            writeToPre("password",  passwordC);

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
        });
    }
    /**
     * Same as loginForComment, except that success posts what 2, so loginHandler opens MyTabHost.
     */
    public void loginForMyArea(final String usernameC,final String passwordC) {
        new HttpApi().login(usernameC, passwordC, new RequestListener() {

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

                if (!StrUtil.isEmpty(response) && !response.equals("error")) {
                    try {
                        UserInfo ui = new UserInfo();
                        JSONObject tempJson = new JSONObject(response);
                        if (tempJson.optString("s").equals("-1")) {
                            Toast.makeText(HotelDetailIntroduceActivity.this, getResources().getString(R.string.zhanghaomimacuowu), Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = -1;
                            loginHandler.sendMessage(msg);
                        } else {
                            ui = new UserInfo(tempJson);

                            writeToPre("accountId", ui
                                    .getAccountId());
                            writeToPre("imageServerUrl", ui
                                    .getImageServerUrl());
                            writeToPre("xmppServerUrl", ui
                                    .getXmppServerUrl());
                            writeToPre("mtLogo", ui.getMtLogo());
                            writeToPre("mtName", ui.getMtName());
                            writeToPre("domainID", "" + ui.getDomainID());
                            writeToPre("apiCode", ui.getApiCode());
                            writeToPre("username",  usernameC);
                            writeToPre("password", passwordC);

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
        });
    }
    /**
     * Stores one string in the userInfo preferences using commit, which writes synchronously, so a
     * read made after it returns sees the new value.
     */
    private void writeToPre(String k, String v) {
        SharedPreferences sharedPre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Editor editor = sharedPre.edit();
        editor.putString(k, v);
        editor.commit();
    }

    /**
     * Handles fixes from the client started in startGPS. locData must already exist, which
     * startGPS ensures before starting the client.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Copies the fix into locData, then saves latitude and longitude as strings in
            // TravelStart, where the navigation methods read them.
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();
            Log.d("定位信息","精度" + locData.accuracy + "  \r\n" +
                    "   经度" + locData.latitude + "纬度" + locData.longitude + "\r\n" +
                    "卫星数量" + locData.satellitesNum + "速度" + locData.speed + "\r\n" +
                    "方向" + locData.direction);
            //经度纬度
            SharedPreferences sharedPreferences=getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
            Editor editor=sharedPreferences.edit();
            editor.putString("my_latitude", locData.latitude + "");
            editor.putString("my_longitude", locData.longitude + "");
            editor.commit();
            // The coordinates are read back so the empty-string check below decides whether the
            // fix is usable.
            myLongitude=sharedPreferences.getString("my_longitude", "");//经度
            myLatitude=sharedPreferences.getString("my_latitude", "");
            LXAnaServer.onPause(context, "position",
                    "long:" + myLongitude + "" + "lat:" + myLatitude);
            // The first fix ends the request: the locating dialog closes and the client stops, so
            // it does not keep scanning every 5000 ms.
            if (pd != null) {
                pd.dismiss();
            }

            if (mLocClient != null)
                mLocClient.stop();

            // Dispatches on clickHotelRadio. 1 starts Baidu navigation, 2 checks for Google Maps
            // and then navigates, and 5 opens AroundRestaurantMap with kind hotel. If a coordinate
            // is empty, a locate-failed toast shows instead.
            if(!(myLatitude.equals("")) && !(myLongitude.equals(""))){
                if (clickHotelRadio == 1) {
                    startBaiduNavi();//百度地图
                }
                if (clickHotelRadio == 2) {
                    checkGoogleMapInstalled();//谷歌
                }
                if (clickHotelRadio == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("kind", "hotel");
                    intent.setClass(HotelDetailIntroduceActivity.this, AroundRestaurantMap.class);
                    startActivity(intent);
                }
            }else{
                Toast.makeText(context,getResources().getString(R.string.dingweishibai),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            // POI results are not used; the callback returns without acting.
            if (poiLocation == null) {
                return;
            }

        }
    }
    /**
     * 开始定位
     */
    public void startGPS(){
        // Stops any earlier client and creates a new one with a fresh locData, so a repeated tap
        // restarts locating. The options request GPS, bd09ll coordinates and a fix every 5000 ms.
        // The coordinate fields are cleared before starting, and the progress dialog stays up
        // until the listener dismisses it.
        if (mLocClient != null)
            mLocClient.stop();
        mLocClient = new LocationClient(context);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        myLongitude="";
        myLatitude="";
        mLocClient.setLocOption(option);
        mLocClient.start();
        pd = new LXProgressDialog(context, getResources().getString(R.string.zhengzaidingwei));
        pd.setCanceledOnTouchOutside(false);//对话框外取消取消
        pd.show();
    }
    /**
     * 验证是否安装了谷歌地图并提示用户下载
     */
    public void checkGoogleMapInstalled() {
        // When Google Maps is missing, a dialog asks whether to get it, shown only while the
        // activity is not finishing, because a dialog cannot attach to a window being torn down.
        // When Google Maps is present, navigation starts directly.
        if (!isGoogleMapsInstalled()) {
            if(!isFinishing()){
            	googleBuilder = new AlertDialog.Builder(this);
                googleBuilder
                        .setMessage(
                                getResources().getString(R.string.ninshangweianzhuanggoogle))
                        .setTitle(getResources().getString(R.string.tishi))
                        .setPositiveButton(
                                getResources().getString(R.string.queren), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                di.dismiss();
                                getGoogleMaps();
                            }
                        });
                googleBuilder.setNegativeButton(getResources().getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                di.dismiss();
                            }
                        });
                googleDialog = googleBuilder.create();
                googleDialog.show();
            }
        } else {
            startGoogleNavi();
        }
    }

    /**
     * 单击谷歌地图点击事件
     */
    private void getGoogleMaps() {
        // Opens the store page for the maps package through a market URI, then finishes this
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
        startActivity(intent);
        finish();
    }

    /**
     * 判断地图是否安装
     *
     * @return boolean
     */
    private boolean isGoogleMapsInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed;
            // that case returns false.
            getPackageManager().getApplicationInfo(
                    "com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 使用百度地图
     */
    public void startBaiduNavi() {
        //设置起点的位置,并设置起点的位置名称
        SharedPreferences sp=getSharedPreferences("TravelStart", Context.MODE_PRIVATE);
        // Coordinates are scaled by one million and truncated to int for GeoPoint, so 39.9 becomes
        // about 39,900,000. Parsing as float keeps only about seven significant digits before
        // scaling.
        int myLat=(int)(1E6*Float.parseFloat(sp.getString("my_latitude", ""))) ;
        int myLng=(int)(1E6*Float.parseFloat(sp.getString("my_longitude", ""))) ;
        GeoPoint startPoint=new GeoPoint(myLat, myLng);
        int tLat=(int)(1E6*Float.parseFloat(sp.getString("to_latitude", ""))) ;
        int tLng=(int)(1E6*Float.parseFloat(sp.getString("to_longitude", ""))) ;
        GeoPoint endPoint=new GeoPoint(tLat, tLng);
        NaviPara para = new NaviPara();
        para.startPoint = startPoint;
        para.startName = "从这里开始";
        para.endPoint = endPoint;
        para.endName = "到这里结束";
        try {
            // If the installed map app cannot navigate, the exception leads to a dialog offering
            // to download the latest version, shown only while the activity is not finishing.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            if(!isFinishing()){
            	baiduBuilder = new AlertDialog.Builder(this);
            	baiduBuilder
                        .setMessage(
                                getResources().getString(R.string.ninshangweianzhuangbaidu))
                        .setTitle(getResources().getString(R.string.tishi))
                        .setPositiveButton(
                                getResources().getString(R.string.queren), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                // 跳转到下到百度地图app的地方
                                di.dismiss();
                                BaiduMapNavigation.GetLatestBaiduMapApp(HotelDetailIntroduceActivity.this);
                            }
                        });
            	baiduBuilder.setNegativeButton(getResources().getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int which) {
                                di.dismiss();
                            }
                        });
            	baiduDialog = baiduBuilder.create();
            	baiduDialog.show();
            }
        }
    }

    // 获取酒店数据
    public void getHotelIntro(final String id,String page,String pageSize) {
        // Requests the hotel by id. On success, the 'data' object is parsed into detailIntro,
        // recorded in history and posted to handler as what 1. A JSON error, an IO failure or a
        // server error posts what 2.
        new HttpApi().getHotelIntro(id, page, pageSize, new RequestListener() {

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
                    JSONObject jo = new JSONObject(response)
                            .getJSONObject("data");
                    detailIntro = new RestaurantDetailIntro(jo);
                    // History is recorded before the UI update is posted, so it is saved even if
                    // the screen is later left.
                    history(detailIntro);
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=detailIntro;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }

            }
        });
    }
    
	 /**
	  * Adds the hotel to the signed-in account's history at most once. Nothing is saved without an
	  * accountId or with a blank shop name, and an existing entry for the shop id is left alone.
	  * The id extra must parse as an int.
	  */
	 private void history(RestaurantDetailIntro detailIntro){
	     SharedPreferences sharedPre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	     String accId = sharedPre.getString("accountId", "");
	     String shopId=getIntent().getExtras().getString("id");
	     String shopName=detailIntro.getShopName();
	     if (!accId.equals("")&&shopName!=null&&shopName.trim().length()!=0) {
	    	 HistoryManager historyManager=new HistoryManager(context);
	    	 if (!historyManager.hasItem(accId, Integer.parseInt(shopId))) {
	    		 historyManager.insert(detailIntro, accId,4002);
			}
		}
    }

	@Override
	public void onClick(View v) {
		// If any of the three feature images still shows the placeholder, a still-loading message
		// shows instead. Otherwise the gallery opens only when photoList holds exactly three URLs.
		if (!imgLeftHotel.getDrawable().getConstantState().equals(
				getResources().getDrawable(R.drawable.image_default).getConstantState())&&!imgMiddleHotel.getDrawable().getConstantState().equals(
						getResources().getDrawable(R.drawable.image_default).getConstantState())&&!imgRightHotel.getDrawable().getConstantState().equals(
								getResources().getDrawable(R.drawable.image_default).getConstantState())) {
			if(RestaurantDetailIntroduceActivity.photoList.size()==3){
				Intent intent = new Intent();
				intent.setClass(HotelDetailIntroduceActivity.this, ShowGallery.class);
			    // The tapped view's id picks the gallery start index 0, 1 or 2; any other view
			    // starts at 0.
			    switch (v.getId()) {
				case R.id.feature_left_hotel:
	                intent.putExtra("selected","0");
					break;
				case R.id.feature_middle_hotel:
	                intent.putExtra("selected","1");
					break;
				case R.id.feature_right_hotel:
	                intent.putExtra("selected","2");
					break;

				default:
					 intent.putExtra("selected","0");
					break;
				}
				intent.putExtra("photoKind", "feature");
				startActivity(intent);
			}
        } else {
            T.shortT(HotelDetailIntroduceActivity.this,
                    getResources().getString(R.string.tupianjiazaizhong));
        }		
	}

    @Override
    protected void onDestroy() {
        // Dismisses any dialogs still showing so they are not left attached to a destroyed window,
        // stops the location client and clears the image cache reached through AsyncImageLoader.
        super.onDestroy();
        if(pd!=null){
        	pd.dismiss();
        }
        if(baiduDialog!=null){
        	baiduDialog.dismiss();
        }
        if(googleDialog!=null){
        	googleDialog.dismiss();
        }
        if(mLocClient!=null){
        	mLocClient.stop();
        }
        AsyncImageLoader asynL=new AsyncImageLoader();
        asynL.imageCache.clear();
    }

    @Override
    protected void onStop() {
        // The AsyncImageLoader image cache is cleared each time the activity leaves the screen,
        // not only when it is destroyed.
        super.onStop();
        AsyncImageLoader asynL=new AsyncImageLoader();
        asynL.imageCache.clear();
    }

    @Override
    protected void onResume() {
        // Applies the stored language on every resume. The first two characters of userLanguage
        // (default 'zh') select simplified Chinese for 'zh' and US English for anything else, so
        // 'en_US' gives 'en' and Locale.US. The stored value must have at least two characters.
        super.onResume();
        LXAnaServer.onResume(context);
        Locale myLocale;
        SharedPreferences shar=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userLanguage=shar.getString("userLanguage", "zh").subSequence(0, 2).toString();
        if(userLanguage.equals("zh")){
        	myLocale=Locale.SIMPLIFIED_CHINESE;
        }else{
        	myLocale=Locale.US;
        }
        // Both the JVM default locale and the resource configuration are updated, so later
        // getString calls return the chosen language.
        Locale.setDefault(myLocale);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = myLocale;
        // Taken from the chosen Locale, so handler only ever sees zh or en here.
        language=myLocale.getLanguage();
        getResources().updateConfiguration(config, dm);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
