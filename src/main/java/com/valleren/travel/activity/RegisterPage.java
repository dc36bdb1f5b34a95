/*
 * A screen where a user arriving from a third-party login picks a name to register under. A click
 * reads the stored openid, oauthType and access_token from the "userInfo" preferences and sends
 * them with the typed name through HttpApi. The reply is parsed in the listener and reduced to a
 * code, which the Handler turns into a toast or, on success, a jump to MyTabHost. The progress
 * dialog is shown on click and closed by the error callbacks, by the Handler after any message, or
 * in onDestroy. On success, account fields are saved back into the same "userInfo" file.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方注册页面
 * openid  第三方标识码
 * oauth_type  第三方类型
 * access_token  第三方access_token
 */
public class RegisterPage extends Activity {
	
	private EditText registerEdit;
	private Button registerBtn;
	private Context context;
	/**
	 * Created anew on each click and only non-null after a click, so every dismiss path checks or
	 * assumes a prior click.
	 */
	private LXProgressDialog pd;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		context = this;
		registerEdit = (EditText) findViewById(R.id.register_page_edit);
		registerBtn = (Button) findViewById(R.id.register_page_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			// Same "userInfo" file that writeToPre fills; a missing key yields "" and is still
			// sent to the server.
			SharedPreferences preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);	
			String openid = preferences.getString("openid", "");
		    String oauth_type = preferences.getString("oauthType", "");
		    String access_token = preferences.getString("access_token", "");
		    Log.d("openid", ""+openid);
		    Log.d("oauthType", ""+oauth_type);
		    
			// Only a fully empty field is rejected; a name made of spaces passes on to the
			// request.
			if(registerEdit.getText().toString().equals("")){
				Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			pd = new LXProgressDialog(context, "正在验证");
			pd.show();
			LoginByOtherWithName(openid, oauth_type, access_token, registerEdit.getText().toString());	
		    }
		});
		initTopBar();
	}
	
	public void initTopBar(){
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topBar.setLeftText(res.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		topBar.setTitle(res.getString(R.string.shouquandenglu));
		topBar.setTitleBackground(R.drawable.navi_middle);
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 第三方登录名字
	 */
	public void LoginByOtherWithName(String openid, String oauth_type,String access_token,String nickname){
		HttpApi http = new HttpApi();
		// onIOException and onError close the dialog themselves, while onComplete leaves closing
		// to the Handler message it sends.
		http.loginWithOtherAndName(openid, oauth_type, access_token, nickname, new RequestListener() {
			
			public void onIOException(IOException e) {
				Toast.makeText(context, "IOException", Toast.LENGTH_SHORT).show();
				pd.dismiss();
			    return;
			}
			
			public void onError(TixaException e) {
				Toast.makeText(context, "onError", Toast.LENGTH_SHORT).show();
				pd.dismiss();
				return;
			}
			
			public void onComplete(String response) {
				try {
					UserInfo userInfo = new UserInfo();
					JSONObject jb = new JSONObject(response);
					// An "s" of "-3" is reported as a failed login. Any other value, including a missing
					// "s" (optString gives ""), is taken as a successful login.
					if (!jb.optString("s").equals("-3")) {
						// The UserInfo built from the parsed reply supplies the four fields stored
						// below, each written with its own commit.
						userInfo = new UserInfo(jb);
						if (userInfo == null) {
							handler.sendEmptyMessage(-10);
							return;
						} else {
							// 写到配置文件中 (登录状态)
							writeToPre("accountId", userInfo.getAccountId());
							writeToPre("mtLogo", userInfo.getMtLogo());
							writeToPre("mtName",userInfo.getMtName());
							writeToPre("apiCode", userInfo.getApiCode());
							// what 2 is sent only after all preference writes, so the stored
							// values are already committed when the Handler starts MyTabHost.
							Message msg = new Message();
							msg.obj = userInfo;
							msg.what = 2;
							// The whole raw reply is kept too, under "userMessage".
							writeToPre("userMessage", response);
							handler.sendMessage(msg);
							return;
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object becomes code -4, shown as the
					// unknown-error toast.
					handler.sendEmptyMessage(-4);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Maps message codes to toasts; the calls in this class send only -4, -10, 1 and 2, so the
	 * other cases are reached only if some other sender posts those codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -4:
				T.shortT(context, "未知错误");
				break;
			case -3:
				T.shortT(context, "密码错误");
				break;
			case -2:
				T.shortT(context, "账户未激活");
				break;
			case -1:
				T.shortT(context, "用户名错误");
				break;
			case 1003:  //网络故障
				T.shortT(context, getResources().getString(R.string.wangluoguzhang));
				break;
			case 2://登录成功后跳转到主页面
				Intent intent = new Intent(RegisterPage.this,MyTabHost.class);
				startActivity(intent); 
				// Finishing removes this page, so Back from the main screen does not return here.
				finish();
				break;
			case -10: //用户名密码错误
				T.shortT(context, "用户名或密码错误");
				break;
			case 1:
				Toast.makeText(context, getString(R.string.denglushibai),Toast.LENGTH_LONG).show();
				break;
			}
		    // Runs after every code, matched or not, so any reply through the Handler closes the
		    // dialog.
		    if(pd != null){
			    pd.dismiss();
		    }
		};
	};
	
	/**
	 * 写到SharedPreferences文件
	 */
	private void writeToPre(String key, String value) {
		SharedPreferences pre = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	protected void onDestroy() {
		// Null when the button was never pressed; closing here keeps the dialog from outliving the
		// activity.
		if(pd != null){
			pd.dismiss();
		}
		super.onDestroy();
	}
	
}
