/*
 * Shows a five-tab detail screen. onCreate builds one intent per tab activity, each carrying the
 * caller's "id" extra, and setupIntent adds them to the TabHost under the tags A_TAB, B_TAB,
 * C_TAB, D_TAB and MORE_TAB. Five radio buttons serve as the visible tab bar. onCheckedChanged
 * maps each button id to one tag, switches to that tab and redraws all five buttons so only the
 * chosen one has its active icon, bottom line and green text. Both methods share the fields set in
 * onCreate, so setupIntent must run after the radio buttons and intents exist.
 */
package com.valleren.travel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.valleren.travel.R;

public class DetailTabHostActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * One intent per tab, in order A to E. Each gets the caller's id in onCreate and becomes a
	 * tab's content in setupIntent, so all five must be built before setupIntent runs.
	 */
	private Intent	mAIntent, mBIntent, mCIntent, mDIntent, mEIntent;
	/**
	 * Assigned only in setupIntent, and onCheckedChanged and buildTabSpec both read it, so neither
	 * works before setupIntent has run.
	 */
	private TabHost	mTabHost;
	/**
	 * Bar buttons radio0 to radio4, matched one to one with tabs A_TAB, B_TAB, C_TAB, D_TAB and
	 * MORE_TAB.
	 */
	private RadioButton radio0,radio1,radio2,radio3,radio4;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_tab_menu);
		mAIntent = new Intent(this, RestaurantDetailIntroduceActivity.class);
		mBIntent = new Intent(this, MyLoginActivity.class);
		mCIntent = new Intent(this, RestaurantSearchActivity.class);
		mDIntent = new Intent(this, TravelActivity.class);
		mEIntent = new Intent(this, VisitActivity.class);
		//传值
		mAIntent.putExtra("id", getIntent().getExtras().getString("id"));
		mBIntent.putExtra("id", getIntent().getExtras().getString("id"));
		mCIntent.putExtra("id", getIntent().getExtras().getString("id"));
		mDIntent.putExtra("id", getIntent().getExtras().getString("id"));
		mEIntent.putExtra("id", getIntent().getExtras().getString("id"));

		// Each button reports to this activity. These lookups must come before setupIntent, which
		// styles these same fields.
		radio0 = (RadioButton) this.findViewById(R.id.radio_button0);
		radio0.setOnCheckedChangeListener(this);
		radio1 = (RadioButton) this.findViewById(R.id.radio_button1);
		radio1.setOnCheckedChangeListener(this);
		radio2 = (RadioButton) this.findViewById(R.id.radio_button2);
		radio2.setOnCheckedChangeListener(this);
		radio3 = (RadioButton) this.findViewById(R.id.radio_button3);
		radio3.setOnCheckedChangeListener(this);
		radio4 = (RadioButton) this.findViewById(R.id.radio_button4);
		radio4.setOnCheckedChangeListener(this);
		// Runs last because it needs both the intents and the radio fields set above.
		setupIntent();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false come when a button loses its check and are skipped, so only
		// the newly checked button drives the redraw.
		if (isChecked) {

			// Each case selects one tag and then resets all five buttons. The chosen one gets its
			// activeNN_active top icon, meau_line as its bottom drawable and green text; the rest
			// get their detail_item icons, no bottom drawable and white text. For example,
			// checking radio_button3 shows D_TAB, gives radio3 active04_active and green text, and
			// returns radio0 to detail_item_map.
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				// The tag strings here must match the ones given to buildTabSpec in setupIntent.
				mTabHost.setCurrentTabByTag("A_TAB");
				radio0.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.active01_active), null,getResources().getDrawable(R.drawable.meau_line));
				radio1.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_collect), null, null);
				radio2.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_share), null, null);
				radio3.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_comment), null, null);
				radio4.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_near), null, null);
				radio0.setTextColor(Color.GREEN);
				radio1.setTextColor(Color.WHITE);
				radio2.setTextColor(Color.WHITE);
				radio3.setTextColor(Color.WHITE);
				radio4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				radio0.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_map), null, null);
				radio1.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.active02_active), null, getResources().getDrawable(R.drawable.meau_line));
				radio2.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_share), null, null);
				radio3.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_comment), null, null);
				radio4.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_near), null, null);
				radio0.setTextColor(Color.WHITE);
				radio1.setTextColor(Color.GREEN);
				radio2.setTextColor(Color.WHITE);
				radio3.setTextColor(Color.WHITE);
				radio4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				radio0.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_map), null, null);
				radio1.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_collect), null, null);
				radio2.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.active03_active), null, getResources().getDrawable(R.drawable.meau_line));
				radio3.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_comment), null, null);
				radio4.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_near), null, null);
				radio0.setTextColor(Color.WHITE);
				radio1.setTextColor(Color.WHITE);
				radio2.setTextColor(Color.GREEN);
				radio3.setTextColor(Color.WHITE);
				radio4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");
				radio0.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_map), null, null);
				radio1.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_collect), null, null);
				radio2.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_share), null, null);
				radio3.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.active04_active), null, getResources().getDrawable(R.drawable.meau_line));
				radio4.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_near), null, null);
				radio0.setTextColor(Color.WHITE);
				radio1.setTextColor(Color.WHITE);
				radio2.setTextColor(Color.WHITE);
				radio3.setTextColor(Color.GREEN);
				radio4.setTextColor(Color.WHITE);
				break;
			case R.id.radio_button4:
				// The fifth button maps to MORE_TAB, not E_TAB, which is the tag used for mEIntent
				// in setupIntent.
				mTabHost.setCurrentTabByTag("MORE_TAB");
				radio0.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_map), null, null);
				radio1.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_collect), null, null);
				radio2.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_share), null, null);
				radio3.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.detail_item_comment), null, null);
				radio4.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.active05_active), null, getResources().getDrawable(R.drawable.meau_line));
				radio0.setTextColor(Color.WHITE);
				radio1.setTextColor(Color.WHITE);
				radio2.setTextColor(Color.WHITE);
				radio3.setTextColor(Color.WHITE);
				radio4.setTextColor(Color.GREEN);
				break;
			}

		}
	}

	private void setupIntent() {
		// Assigns the shared TabHost first, because buildTabSpec reads this field and the addTab
		// calls below depend on it.
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;
		// The order of these calls fixes the tab indexes: A_TAB is index 0, the tab that
		// setCurrentTab(0) selects at the end.
		localTabHost.addTab(buildTabSpec("A_TAB", R.string.daozhe, R.drawable.detail_item_map, this.mAIntent));
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.shoucang, R.drawable.detail_item_collect, this.mBIntent));
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.fenxiang, R.drawable.detail_item_share, this.mCIntent));
		localTabHost.addTab(buildTabSpec("D_TAB", R.string.pinglun, R.drawable.detail_item_comment, this.mDIntent));
		localTabHost.addTab(buildTabSpec("MORE_TAB", R.string.zhoubian, R.drawable.detail_item_near, this.mEIntent));
		// Sets the bar by hand to the same look the radio_button0 case in onCheckedChanged
		// produces, to match tab 0 being selected below.
		radio0.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.active01_active), null, getResources().getDrawable(R.drawable.meau_line));
		radio1.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_collect), null, null);
		radio2.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_share), null, null);
		radio3.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_comment), null, null);
		radio4.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_near), null, null);
		// The button texts use the same string resources as the tab labels, so the bar and the
		// tabs read alike.
		radio0.setText(R.string.daozhe);
		radio1.setText(R.string.shoucang);
		radio2.setText(R.string.fenxiang);
		radio3.setText(R.string.pinglun);
		radio4.setText(R.string.zhoubian);
		radio0.setTextColor(Color.GREEN);
		radio1.setTextColor(Color.WHITE);
		radio2.setTextColor(Color.WHITE);
		radio3.setTextColor(Color.WHITE);
		radio4.setTextColor(Color.WHITE);
		// Selects by index rather than by tag; index 0 is A_TAB because it was added first.
		mTabHost.setCurrentTab(0);

	}

	/**
	 * Builds a tab with the given tag, a label and icon read from resources at build time, and the given
	 * intent as the tab's content activity.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// Uses mTabHost, so this must only be called after setupIntent has assigned it.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

}
