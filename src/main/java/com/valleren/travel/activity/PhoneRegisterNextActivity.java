/*
 * Shows the second phone registration layout and looks up its resend button, which this code gives
 * no listener.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.valleren.travel.R;

public class PhoneRegisterNextActivity extends Activity {
	
	private Button reSendButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_2);
		
		reSendButton = (Button)findViewById(R.id.phone_register_btn_time);
	}
	
	

}
