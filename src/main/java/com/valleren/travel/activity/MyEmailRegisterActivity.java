/*
 * Opens a screen using the my_login_activity layout and shows a long toast with the class name; it
 * holds no other logic.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.valleren.travel.R;

public class MyEmailRegisterActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login_activity);
		
		Toast.makeText(this, "MyEmailRegisterActivity", Toast.LENGTH_LONG).show();
	}

}
