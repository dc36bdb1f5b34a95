/*
 * An "about us" screen that shows five key/value rows fetched from the server. onCreate builds the
 * five table rows first, then calls HttpApi.about. The request callbacks store the parsed strings
 * in fields and post message 1, or post -1 on failure. The handler then copies the strings into
 * the rows or shows a retry toast on the thread that created it.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAbout extends Activity {
	
	private UITableView tableView;
	private TextView key1;
	private TextView value1;
	private TextView key2;
	private TextView value2;
	private TextView key3;
	private TextView value3;
	private TextView key4;
	private TextView value4;
	private TextView key5;
	private TextView value5;
	
	/**
	 * Written by the request callback and read by the handler; message 1 is posted only after all
	 * ten are set.
	 */
	private String strkey1;
	private String strvalue1;
	private String strkey2;
	private String strvalue2;
	private String strkey3;
	private String strvalue3;
	private String strkey4;
	private String strvalue4;
	private String strkey5;
	private String strvalue5;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		this.initTopBar();
		this.initTableView();
		this.getDate();
	}
	
	private void initTopBar(){
		TopBar topBar = (TopBar) this.findViewById(R.id.topbar);
		Resources res = this.getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(res.getString(R.string.guanyuwomen));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.navi_right);
		
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAbout.this.onBackPressed();
			}
		});
	}
	
	private void initTableView(){
		LayoutInflater inflater = LayoutInflater.from(this);
		
		tableView = (UITableView) findViewById(R.id.tableView);
		
		// Rows 1, 2 and 4 use my_about_photo and rows 3 and 5 use my_about_text. Both layouts
		// expose the about_photo_text and about_photo_number IDs used for key and value.
		View view = inflater.inflate(R.layout.my_about_photo, null);
		
		key1 = (TextView) view.findViewById(R.id.about_photo_text);
		value1 = (TextView) view.findViewById(R.id.about_photo_number);
		ViewItem item = new ViewItem(view);
		tableView.addViewItem(item);
		
		
		View view1 = inflater.inflate(R.layout.my_about_photo, null);
		key2 = (TextView) view1.findViewById(R.id.about_photo_text);
		value2 = (TextView) view1.findViewById(R.id.about_photo_number);
		ViewItem item1 = new ViewItem(view1);
		tableView.addViewItem(item1);
		
		View view2 = inflater.inflate(R.layout.my_about_text, null);
		key3 =  (TextView) view2.findViewById(R.id.about_photo_text);
		value3 = (TextView) view2.findViewById(R.id.about_photo_number);
		ViewItem item2 = new ViewItem(view2);
		tableView.addViewItem(item2);
		
		View view3 = inflater.inflate(R.layout.my_about_photo, null);
		key4 = (TextView) view3.findViewById(R.id.about_photo_text);
		value4 = (TextView) view3.findViewById(R.id.about_photo_number);
		// The underline is added to the paint's existing flags.
		value4.getPaint().setFlags(value4.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG );
		ViewItem item3 = new ViewItem(view3);
		tableView.addViewItem(item3);
		
		View view4 = inflater.inflate(R.layout.my_about_text, null);
		key5 = (TextView) view4.findViewById(R.id.about_photo_text);
		value5 = (TextView) view4.findViewById(R.id.about_photo_number);
		ViewItem item4 = new ViewItem(view4);
		tableView.addViewItem(item4);
		// Called once, after all five items are added.
		tableView.commit();
	}
	
	/**
	 * Depends on initTableView having run, because the handler writes straight into the ten text
	 * views.
	 */
	private void getDate(){
		HttpApi api = new HttpApi();
		api.about(new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onError(TixaException e) {
				// An error posts -1, which shows the retry toast, as onIOException does.
				handler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onComplete(String json) {
				JSONObject item = null;
				try {
					item = new JSONObject(json);
					// Only "s" equal to 1 is handled. optInt returns 0 when the field is missing,
					// so a missing or other status sends no message: the rows stay blank and no
					// toast appears.
					if(item.optInt("s")==1){
						// Array element i fills row i+1. With fewer than five elements
						// getJSONObject throws, the catch below only prints it, and the screen
						// gets neither data nor a toast.
						JSONArray jsArr = item.getJSONArray("data");
						JSONObject jsObj = jsArr.getJSONObject(0);
						strkey1 = jsObj.optString("key");
						strvalue1 = jsObj.optString("value");
						L.d("about",strkey1+" "+strvalue1);
						
						jsObj = jsArr.getJSONObject(1);
						strkey2 = jsObj.optString("key");
						strvalue2 = jsObj.optString("value");
						L.d("about",strkey2+" "+strvalue2);
						
						jsObj = jsArr.getJSONObject(2);
						strkey3 = jsObj.optString("key");
						strvalue3 = jsObj.optString("value");
						L.d("about",strkey3+" "+strvalue3);
						
						jsObj = jsArr.getJSONObject(3);
						strkey4 = jsObj.optString("key");
						strvalue4 = jsObj.optString("value");
						L.d("about",strkey4+" "+strvalue4);
						
						jsObj = jsArr.getJSONObject(4);
						strkey5 = jsObj.optString("key");
						strvalue5 = jsObj.optString("value");
						L.d("about",strkey5+" "+strvalue5);
						
						Message msg = new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that creates the activity and
	 * may touch its views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				T.shortT(MyAbout.this, "网络不好，请稍候重试");
				break;
			// Shows the five fields filled in by onComplete, in row order.
			case 1:
				key1.setText(strkey1);
				value1.setText(strvalue1);
				
				key2.setText(strkey2);
				value2.setText(strvalue2);
				
				key3.setText(strkey3);
				value3.setText(strvalue3);
				
				key4.setText(strkey4);
				value4.setText(strvalue4);
				
				key5.setText(strkey5);
				value5.setText(strvalue5);
				break;
			default:
				break;
			}
		};
	};
	
}
