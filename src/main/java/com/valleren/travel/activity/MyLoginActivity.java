/*
 * Turns a button tap into a login round trip: the click shows a progress dialog and calls login,
 * whose HttpApi listener reduces each outcome to one message code for loginHandler. loginHandler
 * runs on the main thread, dismisses the dialog, and then either opens MyTabHost or shows a toast.
 * pd is the state shared by the click, the handler and onDestroy. Account fields reach "userInfo"
 * before the success code is sent.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.StrUtil;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * Logs in with a user name and password. On success the account is stored in "userInfo" under
 * the keys LoginManager uses, so its auto-login works next time, and MyTabHost opens.
 */
public class MyLoginActivity extends Activity {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginBtn;
	private LXProgressDialog pd;

	/**
	 * Codes: 1 is a stored login, -2 a rejected name or password, -1 an empty, "error" or
	 * unparseable reply, and 1003 a network failure or HTTP error status; any other code only
	 * closes the dialog.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.setClass(MyLoginActivity.this, MyTabHost.class);
				startActivity(intent);
				// Inside MyTabHost this also closes the tab host that still shows this login tab.
				finish();
				break;
			case -2:
				// 账号或密码错误
				Toast.makeText(MyLoginActivity.this, getResources().getString(R.string.zhanghaomimacuowu),
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(MyLoginActivity.this, getResources().getString(R.string.denglushibai),
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(MyLoginActivity.this, getResources().getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login_activity);
		usernameEdit = (EditText) findViewById(R.id.my_login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.my_login_password_edit);
		loginBtn = (Button) findViewById(R.id.my_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh dialog replaces pd on each tap, and touches outside it cannot close it,
				// so the user waits until the handler dismisses it.
				pd = new LXProgressDialog(MyLoginActivity.this, getResources().getString(R.string.zhengzaiyanzheng));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Both texts are sent as typed, with no trimming or empty check.
				login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});
		initTopBar();
	}

	public void login(final String username, final String password) {
		HttpApi api = new HttpApi();
		api.login(username, password, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				// An HTTP error status is reported the same way as an unreachable server.
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				if (StrUtil.isEmpty(result) || result.equals("error")) {
					loginHandler.sendEmptyMessage(-1);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString gives "" for a missing "s", so only an explicit "-1" counts as a
					// rejection and any other reply is read as a user.
					if (jsonObject.optString("s").equals("-1")) {
						loginHandler.sendEmptyMessage(-2);
					} else {
						UserInfo user = new UserInfo(jsonObject);
						writeToPre("accountId", user.getAccountId());
						writeToPre("imageServerUrl", user.getImageServerUrl());
						writeToPre("xmppServerUrl", user.getXmppServerUrl());
						writeToPre("mtLogo", user.getMtLogo());
						writeToPre("mtName", user.getMtName());
						writeToPre("domainID", user.getDomainID() + "");
						writeToPre("apiCode", user.getApiCode());
						// The name and password the user typed are kept, not values from the
						// reply.
						writeToPre("username", username);
						writeToPre("password", password);
						// Sent only after every key is committed, so the next screen reads a
						// complete account.
						loginHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object lands here and shows the same toast as an
					// empty reply.
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
	}

	private void writeToPre(String key, String value) {
		// Each call reopens "userInfo", and commit() writes it synchronously, so one login
		// performs nine separate writes.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		et.commit();
	}

	/**
	 * 初始化上导航
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources = getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(resources.getString(R.string.denglu));
		topBar.setTitleBackground(R.drawable.navi_middle);
		// A blank label leaves the right button without text while its background still shows.
		topBar.setRightText("        ");
		topBar.setRightBackground(R.drawable.navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still open when the screen goes away before a reply arrives.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
