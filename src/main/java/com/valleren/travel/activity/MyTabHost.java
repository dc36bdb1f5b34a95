/*
 * Hosts five activity tabs under a TabHost and switches them from a row of radio buttons rather
 * than from the tab indicators. onCreate picks the first tab's activity from the stored account id
 * and finds the buttons. setupIntent then adds the tabs, paints the starting button look and opens
 * tab 0. Each checked button selects its tab by tag and repaints all five buttons, so only the
 * chosen one is red and carries the side line drawable. The application holds tabHandler, through
 * which other screens can show or hide the button bar, and onDestroy drops that reference.
 */
package com.valleren.travel.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.valleren.travel.R;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.util.L;

public class MyTabHost extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	private boolean isLogin = true;
	private RadioGroup real_tab;
	private RadioButton radio_button0, radio_button1, radio_button2, radio_button3, radio_button4;
	private TabHost mTabHost;
	/**
	 * Launch intents for the five tabs, built in onCreate and used by setupIntent in A to E order.
	 */
	private Intent mAIntent, mBIntent, mCIntent, mDIntent, mEIntent;
	/**
	 * Application object shared with other screens; it keeps tabHandler so they can reach this
	 * bar.
	 */
	private DemoApplication mApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_tab_menu);
		mApp = (DemoApplication) getApplication();
		// Publishing the handler lets any screen that reads it from the application post 3001 or
		// 3002 to toggle the bar.
		mApp.setTabHandler(tabHandler);
		
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing key also yields "-1", the value that marks a logged-out user, so only a stored
		// id other than "-1" opens the profile screen; the choice holds until the activity is
		// created again.
		String myId = sp.getString("accountId", "-1");
		if(!myId.equals("-1")){
			mAIntent = new Intent(this, MyInfoActivity.class);
		}else{
			mAIntent = new Intent(this, MyLoginActivity.class);
		}
		mBIntent = new Intent(this, MyCommentActivity.class);
		mCIntent = new Intent(this, MyFindActivity.class);
		mDIntent = new Intent(this, MyHistoryActivity.class);
		mEIntent = new Intent(this, MyCollectActivity.class);
		// Listeners are attached before setupIntent assigns mTabHost, so onCheckedChanged must not
		// fire until setupIntent has run.
		real_tab = (RadioGroup)findViewById(R.id.main_radio);
		radio_button0 = (RadioButton)findViewById(R.id.radio_button0);
		radio_button0.setOnCheckedChangeListener(this);
		radio_button1 = (RadioButton)findViewById(R.id.radio_button1);
		radio_button1.setOnCheckedChangeListener(this);
		radio_button2 = (RadioButton)findViewById(R.id.radio_button2);
		radio_button2.setOnCheckedChangeListener(this);
		radio_button3 = (RadioButton)findViewById(R.id.radio_button3);
		radio_button3.setOnCheckedChangeListener(this);
		radio_button4 = (RadioButton)findViewById(R.id.radio_button4);
		radio_button4.setOnCheckedChangeListener(this);
		// Must come after the buttons are found, because it paints them.
		setupIntent();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		// RadioGroup also reports the button being unchecked; handling only the checked one means
		// each tap repaints once.
		if (isChecked) {
			// Every case follows one pattern, and tag order A, B, C, D, MORE matches button order
			// 0 to 4 and the order in which setupIntent adds the tabs.
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				// Example: checking radio_button0 shows A_TAB, gives that button the info icon
				// with meau_line02 on its right and red text, and resets the other four to their
				// plain icons with white text.
				mTabHost.setCurrentTabByTag("A_TAB");
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info),null, getResources().getDrawable(R.drawable.meau_line02));
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment_1), null, null);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find_1), null, null);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history_1), null, null);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect_1), null, null);
				radio_button0.setTextColor(Color.RED);
				radio_button1.setTextColor(Color.WHITE);
				radio_button2.setTextColor(Color.WHITE);
				radio_button3.setTextColor(Color.WHITE);
				radio_button4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info1),null, null);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment), null, getResources().getDrawable(R.drawable.meau_line02));
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find_1),null, null);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history_1), null, null);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect_1), null, null);
				radio_button0.setTextColor(Color.WHITE);
				radio_button1.setTextColor(Color.RED);
				radio_button2.setTextColor(Color.WHITE);
				radio_button3.setTextColor(Color.WHITE);
				radio_button4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info1),null, null);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment_1), null, null);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find),null, getResources().getDrawable(R.drawable.meau_line02));
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history_1), null, null);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect_1), null, null);
				radio_button0.setTextColor(Color.WHITE);
				radio_button1.setTextColor(Color.WHITE);
				radio_button2.setTextColor(Color.RED);
				radio_button3.setTextColor(Color.WHITE);
				radio_button4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info1),null, null);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment_1), null, null);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find_1),null, null);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history), null, getResources().getDrawable(R.drawable.meau_line02));
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect_1), null, null);
				radio_button0.setTextColor(Color.WHITE);
				radio_button1.setTextColor(Color.WHITE);
				radio_button2.setTextColor(Color.WHITE);
				radio_button3.setTextColor(Color.RED);
				radio_button4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button4:
				// The fifth button maps to MORE_TAB, not an E tag; this string must match the tag
				// given to buildTabSpec for the selection to reach that tab.
				mTabHost.setCurrentTabByTag("MORE_TAB");
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info1),null, null);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment_1), null, null);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find_1),null, null);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history_1), null, null);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect), null, getResources().getDrawable(R.drawable.meau_line02));
				radio_button0.setTextColor(Color.WHITE);
				radio_button1.setTextColor(Color.WHITE);
				radio_button2.setTextColor(Color.WHITE);
				radio_button3.setTextColor(Color.WHITE);
				radio_button4.setTextColor(Color.RED);
				break;
			}
		}
	}
	/*
	 * 为TabActivity加入五个Tab选项卡，并为每一个选项卡设置了标题、图标以及该选项卡被选中时要显示的Activity；初始显示第一个Tab
	 * 
	 */

	private void setupIntent() {
		// getTabHost finds the TabHost in the layout set in onCreate; every later tab call goes
		// through mTabHost.
		mTabHost = this.getTabHost();
		// 为TabHost加入一个标签页，setIndicator可以设置标签的标题和图标，setContent设置标签的视图
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.wode, R.drawable.tabbar_myinfo_collect, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.pinglun, R.drawable.tabbar_myinfo_comment_1, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.faxian, R.drawable.tabbar_myinfo_find_1, mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.lishi, R.drawable.tabbar_myinfo_history_1, mDIntent));
		mTabHost.addTab(buildTabSpec("MORE_TAB",R.string.shoucang, R.drawable.tabbar_myinfo_message_1, mEIntent));

		// Paints the bar to match tab 0 by hand, because setCurrentTab checks no radio button, so
		// onCheckedChanged does not run for the first tab.
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_info),null, getResources().getDrawable(R.drawable.meau_line02));
		radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_comment_1), null, null);
		radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_find_1), null, null);
		radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_history_1), null, null);
		radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.tabbar_myinfo_collect_1), null, null);
		radio_button0.setText(R.string.wode);
		radio_button1.setText(R.string.pinglun);
		radio_button2.setText(R.string.faxian);
		radio_button3.setText(R.string.lishi);
		radio_button4.setText(R.string.shoucang);
		radio_button0.setTextColor(Color.RED);
		radio_button1.setTextColor(Color.WHITE);
		radio_button2.setTextColor(Color.WHITE);
		radio_button3.setTextColor(Color.WHITE);
		radio_button4.setTextColor(Color.WHITE);
		// Opens A_TAB, whose activity is the profile or login screen chosen in onCreate.
		mTabHost.setCurrentTab(0);
	}

	/**
	 * Each tab's indicator gets a label and an icon, and its content is the activity started from
	 * the given intent inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);
	}
	
	private final String TAG = "TabHost";
	// 3001: show the tab bar, 3002: hide it
	private Handler tabHandler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		// The no-argument Handler is bound to the looper of the thread that builds this activity,
		// so showTab and hideTab run there; any other what value is ignored.
		if (msg.what == 3001) {
			L.d(TAG, "TabHost is show");
			showTab();
		} else if (msg.what == 3002) {
			L.d(TAG, "TabHost is hide");
			hideTab();
		} 
	}
};

	private void hideTab() {
		// GONE takes the bar out of layout, unlike INVISIBLE, which would keep its space.
		real_tab.setVisibility(View.GONE);
	}

	private void showTab() {
		real_tab.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// The application lets go of this screen, unless a newer one has set its own handler.
		if (mApp.getTabHandler() == tabHandler) {
			mApp.setTabHandler(null);
		}
		super.onDestroy();
	}

}
