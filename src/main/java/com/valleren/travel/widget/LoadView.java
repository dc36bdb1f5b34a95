/*
 * A loading indicator built from loading_layout. close hides the whole view, and noNetWork swaps
 * the spinner for the wangluoguzhang message.
 */
package com.valleren.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.travel.R;

public class LoadView extends LinearLayout {

	private Context mContext;
	private ProgressBar mProgressBar;
	private TextView loadText;
	
	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LoadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views directly to this
		// LinearLayout, so findViewById finds them. Both constructors run this before any other
		// method can use the fields.
		inflater.inflate(R.layout.loading_layout, this);
		mProgressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		loadText = (TextView) findViewById(R.id.load_text);
	}
	
	public void close(){
		setVisibility(View.GONE);
	}
	
	public void noNetWork(){
		// INVISIBLE keeps the progress bar's space, so the text stays in place. close uses GONE so
		// the view takes no space at all.
		mProgressBar.setVisibility(View.INVISIBLE);
		loadText.setText(getResources().getString(R.string.wangluoguzhang));
	}
}
