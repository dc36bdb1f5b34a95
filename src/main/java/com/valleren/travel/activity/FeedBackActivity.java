/*
 * Collects feedback text. The button accepts text of at least 10 characters, shows a thanks toast
 * and clears the field; shorter text gets a warning toast instead. A tap on the surrounding layout
 * hides the keyboard, and initTopBar sets up a bar whose left button goes back.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.widget.TopBar;

/**
 * 用户意见反馈Activity
 */
public class FeedBackActivity extends Activity {
	private Button feedBtn;
	private EditText feedEdit;
	private LinearLayout feedBackLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		feedBtn = (Button) findViewById(R.id.feed_back_btn);
		feedEdit = (EditText) findViewById(R.id.feed_back_edit);
		feedBackLinear = (LinearLayout) findViewById(R.id.feed_back_linearlayout);
		// This listener only shows a toast and, on success, clears the field; the text is not
		// passed anywhere else here.
		feedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text of fewer than 10 characters is rejected, as the message says; 10 passes.
				if (feedEdit.getText().length() < 10) {
					Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.zishubunengshaoyu10), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.ganxienintigongdeyijian), Toast.LENGTH_SHORT)
							.show();
					feedEdit.setText("");
				}

			}
		});

		// Tapping the container hides the soft keyboard for that view's window, with no hide
		// flags.
		feedBackLinear.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
						0);
			}
		});
		// Called after setContentView, because findViewById needs the inflated layout to find the
		// bar.
		initTopBar();
	}

	public void initTopBar() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.navi_left);
		topbar.setTitle(res.getString(R.string.yijianfankui));
		topbar.setTitleBackground(R.drawable.navi_middle);
		// The right slot gets only blank text and a background; no right click listener is set.
		topbar.setRightText("        ");
		topbar.setRightBackground(R.drawable.navi_right);
		topbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FeedBackActivity.this.onBackPressed();
			}
		});
	}
}
