/*
 * Builds a full-width bottom bar in code: a translucent background image, with a row of four
 * equally weighted icons stacked over it in a FrameLayout. Each icon's click handler finds the
 * host activity's class name from the context's toString and compares it with HomePage and
 * CityDetailActivity to set the shared static isHomePage flag. It then starts MainActivity with a
 * string "tab" extra from "0" to "3". Both constructors call init, which does all the building,
 * and the four listeners reuse one Intent.
 */
package com.valleren.travel.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.valleren.travel.R;
import com.valleren.travel.activity.CityDetailActivity;
import com.valleren.travel.activity.HomePage;
import com.valleren.travel.activity.MainActivity;

public class BottomBar extends LinearLayout{

	private Context context;

	private ImageView img_bg;

	private ImageView img_food;
	private ImageView img_hotel;
	private ImageView img_travel;
	private ImageView img_visit;

	public BottomBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public BottomBar(Context context)
	{
		super(context);
		init(context);
	}
	/** 判断是首页还是城市详情页 */
	public static boolean isHomePage;
	/**
	 * Both constructors call this once. Calling it again would add a second background-and-icon
	 * frame, because it adds views without removing any.
	 */
	public void init(Context context)
	{
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.BOTTOM);

		// A FrameLayout draws its children in the order they are added, so the background image
		// added first sits under the icon row added after it.
		FrameLayout fl_cntainer = new FrameLayout(context);
		fl_cntainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		img_bg = new ImageView(context);
		img_bg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		img_bg.setBackgroundResource(R.drawable.bottom_view_bg);
		img_bg.setScaleType(ScaleType.FIT_XY);
		// Drawable alpha runs from 0 to 255, so 200 leaves the background about 78 percent opaque
		// (200 / 255).
		img_bg.getBackground().setAlpha(200);
		fl_cntainer.addView(img_bg);

		LinearLayout ll_bg = new LinearLayout(context);
		ll_bg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll_bg.setGravity(Gravity.BOTTOM);
		ll_bg.setOrientation(LinearLayout.HORIZONTAL);

		img_food = new ImageView(context);
		img_food.setScaleType(ScaleType.FIT_XY);
		// Every icon gets FILL_PARENT width with weight 1. With all four weights equal,
		// LinearLayout gives each icon the same share of the row.
		img_food.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		img_food.setBackgroundResource(R.drawable.bottom_food_normal);
		// LinearLayout.LayoutParams extends MarginLayoutParams, so the cast holds. The margins are
		// in pixels, not dp: 10 left and right, 5 top and bottom. The params are set again so the
		// view applies the change.
		MarginLayoutParams margin = (MarginLayoutParams)img_food.getLayoutParams();
		margin.setMargins(10, 5, 10, 5);
		img_food.setLayoutParams(margin);
		ll_bg.addView(img_food);

		img_hotel = new ImageView(context);
		img_hotel.setScaleType(ScaleType.FIT_XY);
		img_hotel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		img_hotel.setBackgroundResource(R.drawable.bottom_hotel_normal);
		margin = (MarginLayoutParams)img_hotel.getLayoutParams();
		margin.setMargins(10, 5, 10, 5);
		img_hotel.setLayoutParams(margin);
		ll_bg.addView(img_hotel);

		img_travel = new ImageView(context);
		img_travel.setScaleType(ScaleType.FIT_XY);
		img_travel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		img_travel.setBackgroundResource(R.drawable.bottom_travel_normal);
		margin = (MarginLayoutParams)img_travel.getLayoutParams();
		margin.setMargins(10, 5, 10, 5);
		img_travel.setLayoutParams(margin);
		ll_bg.addView(img_travel);

		img_visit = new ImageView(context);
		img_visit.setScaleType(ScaleType.FIT_XY);
		img_visit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		img_visit.setBackgroundResource(R.drawable.bottom_visit_normal);
		margin = (MarginLayoutParams)img_visit.getLayoutParams();
		margin.setMargins(10, 5, 10, 5);
		img_visit.setLayoutParams(margin);
		ll_bg.addView(img_visit);

		fl_cntainer.addView(ll_bg);

		addView(fl_cntainer);

		// One Intent is shared by all four listeners. Each click overwrites its target class and
		// its "tab" extra before starting, so a click never carries an earlier tab value.
		final Intent it = new Intent();
		//使用，每个页面下面的悬浮框，进行跳转
		img_food.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The host class name is cut from Context.toString() up to the last "@". For
				// example, "com.valleren.travel.activity.HomePage@41a2b3c0" becomes
				// "com.valleren.travel.activity.HomePage". If the string has no "@", lastIndexOf gives
				// -1 and substring throws.
				String classname=BottomBar.this.getContext().toString().substring(0,BottomBar.this.getContext().toString().lastIndexOf("@")); //com.valleren.travel.activity.xxxx@ACDSFSD
				classname=classname.substring(0, classname.length());
				//从首页点击跳转到搜索页面
				String homepage=HomePage.class.toString().substring(6, HomePage.class.toString().length());//.class.toString()的值都是  class com.xx.xx。所以要截取
				//从某个城市点击跳转到搜索页面
				String CityDetail=CityDetailActivity.class.toString().substring(6, CityDetailActivity.class.toString().length());
				// The host is matched by its fully qualified name; substring(6) drops the "class "
				// prefix that Class.toString adds. If the host is neither HomePage nor
				// CityDetailActivity, isHomePage keeps whatever value an earlier click left.
				if (classname.equals(homepage)) {
					Log.d("homepage", "从homepage跳转到饭店查询，进行查询附近的饭店111111111");
					// isHomePage is static, so every BottomBar shares it. It is written before
					// startActivity, so it already holds the new value when MainActivity starts.
					isHomePage=true;
				}else if (classname.equals(CityDetail)) {	
					isHomePage=false;
					Log.d("CityDetailActivity", "从某个城市点击的饭店查询，按城市号查询1111111111111111");
				}
				it.setClass(BottomBar.this.getContext(), MainActivity.class);
				// Food maps to tab "0", and hotel, travel and visit map to "1", "2" and "3". The
				// values are passed as strings, not ints.
				it.putExtra("tab", "0");
				BottomBar.this.getContext().startActivity(it);
			}
		});

		img_hotel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// This uses the same host-name matching as the food listener. The four listeners
				// differ only in their tab value and their log text.
				String classname=BottomBar.this.getContext().toString().substring(0,BottomBar.this.getContext().toString().lastIndexOf("@")); //com.valleren.travel.activity.xxxx@ACDSFSD
				classname=classname.substring(0, classname.length());
				//从首页点击跳转到搜索页面
				String homepage=HomePage.class.toString().substring(6, HomePage.class.toString().length());//.class.toString()的值都是  class com.xx.xx。所以要截取
				//从某个城市点击跳转到搜索页面
				String CityDetail=CityDetailActivity.class.toString().substring(6, CityDetailActivity.class.toString().length());
				if (classname.equals(homepage)) {
					Log.d("homepage", "从homepage跳转到饭店查询，进行查询附近的饭店22222222222222222");
					isHomePage=true;
				}else if (classname.equals(CityDetail)) {	
					isHomePage=false;
					Log.d("CityDetailActivity", "从某个城市点击的饭店查询，按城市号查询2222222222");
				}
				it.setClass(BottomBar.this.getContext(), MainActivity.class);
				it.putExtra("tab", "1");
				BottomBar.this.getContext().startActivity(it);
			}
		});
		img_travel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String classname=BottomBar.this.getContext().toString().substring(0,BottomBar.this.getContext().toString().lastIndexOf("@")); //com.valleren.travel.activity.xxxx@ACDSFSD
				classname=classname.substring(0, classname.length());
				//从首页点击跳转到搜索页面
				String homepage=HomePage.class.toString().substring(6, HomePage.class.toString().length());//.class.toString()的值都是  class com.xx.xx。所以要截取
				//从某个城市点击跳转到搜索页面
				String CityDetail=CityDetailActivity.class.toString().substring(6, CityDetailActivity.class.toString().length());
				if (classname.equals(homepage)) {
					Log.d("homepage", "从homepage跳转到饭店查询，进行查询附近的饭店333333333333");
					isHomePage=true;
				}else if (classname.equals(CityDetail)) {	
					isHomePage=false;
					Log.d("CityDetailActivity", "从某个城市点击的饭店查询，按城市号查询33333333333333");
				}
				it.setClass(BottomBar.this.getContext(), MainActivity.class);
				it.putExtra("tab", "2");
				BottomBar.this.getContext().startActivity(it);
			}
		});
		img_visit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String classname=BottomBar.this.getContext().toString().substring(0,BottomBar.this.getContext().toString().lastIndexOf("@")); //com.valleren.travel.activity.xxxx@ACDSFSD
				classname=classname.substring(0, classname.length());
				//从首页点击跳转到搜索页面
				String homepage=HomePage.class.toString().substring(6, HomePage.class.toString().length());//.class.toString()的值都是  class com.xx.xx。所以要截取
				//从某个城市点击跳转到搜索页面
				String CityDetail=CityDetailActivity.class.toString().substring(6, CityDetailActivity.class.toString().length());
				if (classname.equals(homepage)) {
					Log.d("homepage", "从homepage跳转到饭店查询，进行查询附近的饭店444444444");
					isHomePage=true;
				}else if (classname.equals(CityDetail)) {	
					isHomePage=false;
					Log.d("CityDetailActivity", "从某个城市点击的饭店查询，按城市号查询444444444444444");
				}			it.setClass(BottomBar.this.getContext(), MainActivity.class);
				it.putExtra("tab", "3");
				BottomBar.this.getContext().startActivity(it);
			}
		});
	}

}
