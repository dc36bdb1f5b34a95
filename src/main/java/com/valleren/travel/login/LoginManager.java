/*
 * Logs in with values stored in the userInfo SharedPreferences, using either username and password
 * or an openid with oauthType, through HttpApi. Each listener callback turns its outcome into a
 * code for loginHandler: 1 on success, -1 on a rejected or unparsable reply, and 1003 on I/O or
 * API errors. On success the returned user fields are written back to the same preferences. The
 * handler dismisses the shared progress dialog, then opens MyTabHost for code 1 and
 * MyLoginActivity for every other code.
 */
package com.valleren.travel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.activity.MyLoginActivity;
import com.valleren.travel.activity.MyTabHost;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.StrUtil;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Static, so it is shared by all instances; it is non-null only while a login is pending.
	 */
	public static LXProgressDialog pdLogin;

	/**
	 * Set only by the Activity constructor; every method that reads preferences or shows UI needs
	 * it.
	 */
	private Context context;

	public LoginManager() {

	}

	public LoginManager(Activity context) {
		this.context = context;
		// Login starts as soon as this constructor runs.
		startLogin();
	}

	public void startLogin() {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String usernameC = sp.getString("username", "");// 获取用户名，密码
		String passwordC = sp.getString("password", "");
		String openid = sp.getString("openid", "");
		String oauthType = sp.getString("oauthType", "");

		// A dialog is created only when none is pending, so a repeated start reuses the one
		// already shown.
		if (null == pdLogin) {
			pdLogin = new LXProgressDialog(context, context.getResources()
					.getString(R.string.zhengzaiyanzheng));
			pdLogin.setCanceledOnTouchOutside(false);
			pdLogin.show();
		}

		// The third-party path needs both credentials empty and both openid and oauthType present;
		// for example, username "", password "", openid "abc" and oauthType "" falls through to
		// login("", "").
		if (usernameC.equals("") && passwordC.equals("") && !openid.equals("")
				&& !oauthType.equals("")) {
			// 登录用户名密码为空,是第三方登录
			loginByOther(openid, oauthType);
		} else {
			login(usernameC, passwordC);

		}
	}

	public void login(final String usernameC, final String passwordC) {
		HttpApi api = new HttpApi();
		api.login(usernameC, passwordC, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				// An empty reply or the literal "error" goes straight to the login screen.
				if (StrUtil.isEmpty(result) || (result.equals("error"))) {

					loginHandler.sendEmptyMessage(-1);

				} else {
					try {
						UserInfo user = new UserInfo();

						JSONObject jsonObject = new JSONObject(result);
						// Status "-1" means the credentials were rejected; any other status,
						// including a missing one, counts as success.
						if (jsonObject.optString("s").equals("-1")) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.zhanghaomimacuowu),
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = -1;
							loginHandler.sendMessage(msg);

						} else {
							user = new UserInfo(jsonObject);
							writeToPre("accountId", user.getAccountId());
							writeToPre("imageServerUrl",
									user.getImageServerUrl());
							writeToPre("xmppServerUrl", user.getXmppServerUrl());
							writeToPre("mtLogo", user.getMtLogo());
							writeToPre("mtName", user.getMtName());

							// Concatenating with "" turns the id into a String for writeToPre.
							writeToPre("domainID", user.getDomainID() + "");
							writeToPre("apiCode", user.getApiCode());
							// Storing the credentials used lets the next startLogin reuse them.
							writeToPre("username", usernameC);
							writeToPre("password", passwordC);

							Message msg = new Message();
							msg.what = 1;
							loginHandler.sendMessage(msg);

						}

					} catch (JSONException e) {
						Message msg = new Message();
						msg.what = -1;
						loginHandler.sendMessage(msg);

						e.printStackTrace();
					}

				}

			}

		});
	}

	/**
	 * Each call opens its own editor and commits at once, so every key is saved separately.
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		et.commit();
	}

	public void loginByOther(final String openid, final String oauthType) {
		HttpApi api = new HttpApi();
		api.loginWithOther(openid, oauthType, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				loginHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {

				try {
					UserInfo user = new UserInfo();
					JSONObject tempJson = new JSONObject(result);
					// Here the test is reversed from login: only status "0" fails, and a missing
					// "s" yields "" and counts as success.
					if (!tempJson.optString("s").equals("0")) {
						L.d("test", "tempJson.toString()="
								+ tempJson.toString());
						user = new UserInfo(tempJson);
						if (null == user) {
							loginHandler.sendEmptyMessage(-1);
						} else {
							writeToPre("accountId", user.getAccountId());
							writeToPre("mtLogo", user.getMtLogo());
							writeToPre("mtName", user.getMtName());
							writeToPre("apiCode", user.getApiCode());

							Message msg = new Message();
							msg.obj = user;
							msg.what = 1;
							// The raw reply is kept as well, and msg.obj carries the parsed user
							// to the handler.
							writeToPre("userMessage", result);
							loginHandler.sendMessage(msg);
						}
					} else {
						loginHandler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					loginHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Created during construction, so it is bound to that thread's looper, and handleMessage runs
	 * there whichever thread the listener calls back on.
	 */
	Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			Intent it = new Intent();
			switch (msg.what) {
			case 1:
				it.setClass(context, MyTabHost.class);
				break;
			case -1:
				it.setClass(context, MyLoginActivity.class);
				break;
			default:
				it.setClass(context, MyLoginActivity.class);
				break;

			}
			// Clearing the static lets the next startLogin create a fresh dialog.
			if (pdLogin != null) {
				pdLogin.dismiss();
				pdLogin = null;
			}
			// An existing instance of the target activity is brought forward rather than stacked
			// again.
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(it);
		};
	};
}
