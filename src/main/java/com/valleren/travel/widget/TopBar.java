package com.valleren.travel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The navigation bar at the top of the screens: a left button (usually back or the language),
 * the title in the middle and a right button (usually "My"). Each part takes a text and a
 * background; the screens set the buttons' click listeners.
 */
public class TopBar extends LinearLayout {

	private Button leftButton;
	private TextView titleText;
	private Button rightButton;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		leftButton = newButton(context);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setSingleLine(true);
		rightButton = newButton(context);
		addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private Button newButton(Context context) {
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(14);
		button.setSingleLine(true);
		return button;
	}

	public void setLeftText(String text) {
		leftButton.setText(text);
	}

	public void setLeftBackground(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitleBackground(int resId) {
		titleText.setBackgroundResource(resId);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}

	public void setRightBackground(int resId) {
		rightButton.setBackgroundResource(resId);
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}
