/*
 * Lets the user change their portrait or username from a four-row table. onCreate loads the
 * account id and api code from the "userInfo" preferences, and a row tap goes through
 * CustomClickListener to the portrait or username dialog. The portrait path launches the camera or
 * an image picker, and onActivityResult resolves a file path for updatePortrait; the username path
 * sends the text through updateUsername. Both report to handler with 1 for success or 2 for
 * failure, which closes the progress dialog, and on success the new value is saved back to those
 * preferences.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import br.com.dina.ui.widget.UITableView;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.Calendar;

public class UserInfoUpdateActivity extends Activity {
	private final String TAG = "InfoUpdte";
	
	private UserInfoUpdateActivity context;
	private UITableView tableView;
	private SharedPreferences sp;
	/**
	 * Shared by both upload callbacks to store "mtLogo" and "mtName"; commit writes the change
	 * synchronously.
	 */
	private SharedPreferences.Editor editor;
	
	private String accountId;
	private String apiCode;
	private String username;
	
	private LXProgressDialog progressDialog;
	
	/** 打开相机 */
	private static final int CAMERA = 1;
	
	/** 打开本地图片 */
	private static final int LOCAL = 0;
	
	/** 存储拍照后的头像的Uri */
	private Uri photoUri;
	
	/** 输入用户名的控件 */
	private EditText inputText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_update);
		
		context = this;
		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// 得到本地存储的个人中心的资料
		accountId = sp.getString("accountId", "");
		apiCode = sp.getString("apiCode", "");
		
		L.d(sp.getString("mtLogo", ""));
		
		tableView = (UITableView) findViewById(R.id.user_info_tableview);

		initTopBar();
		initTableView();
		
		// Called once, after initTableView has added every row.
		tableView.commit();
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resources = getResources();
		topBar.setLeftText(resources.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.navi_left);
		
		topBar.setTitle(resources.getString(R.string.xiugai));
		topBar.setTitleBackground(R.drawable.navi_middle);
		
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.navi_right);
		
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 初始化TableView
	 */
	public void initTableView() {
		// Rows are added in a fixed order, and CustomClickListener maps the tapped index to that
		// order: 0 portrait, 1 username, 2 password, 3 privacy.
		CustomClickListener clickListener = new CustomClickListener();
		tableView.setClickListener(clickListener);
		
		Resources resources = getResources();
		
		// 头像、用户名、密码、隐私
		tableView.addBasicItem(resources.getString(R.string.touxiang));
		tableView.addBasicItem(resources.getString(R.string.yonghuming));
		tableView.addBasicItem(resources.getString(R.string.mima));
		tableView.addBasicItem(resources.getString(R.string.yinsi));
	}
	
	/**
	 * 弹出打开头像的对话框
	 */
	private void headDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.dakaitupian));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		// The item index follows the array passed to setItems below, where 0 is take photo
        		// and 1 is choose a local image. These are not the request codes, in which CAMERA
        		// is 1 and LOCAL is 0.
        		switch(which) {
        		case 0:
        			// 调用相机
        			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        			ContentValues values = new ContentValues();
        			// Inserting an empty row into the external images store gives a Uri, which the
        			// camera app writes the picture to through EXTRA_OUTPUT. It is kept in
        			// photoUri because the result intent is not used to find the photo.
        			photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        			startActivityForResult(intent, CAMERA);
        			break;
        		case 1:
        			// 选择本地图片
        			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        			intent1.addCategory(Intent.CATEGORY_OPENABLE);
        			// Limits the picker to JPEG images.
        			intent1.setType("image/jpeg");
        			startActivityForResult(intent1, LOCAL);
        			break;
        		}
        	}
        };
        builder.setItems(new String[] {getResources().getString(R.string.paizhao), getResources().getString(R.string.xuanzebenditupian)}, listener);
        builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Calendar calendar = Calendar.getInstance();
		// The upload name is the year, month and day of month from Calendar, appended as numbers
		// with no separator or padding, followed by ".jpg". Calendar months count from 0. The name
		// is built before the result check, so a cancelled pick only logs it.
		String fileName = "";
		fileName += calendar.get(Calendar.YEAR);
		fileName += calendar.get(Calendar.MONTH);
		fileName += calendar.get(Calendar.DAY_OF_MONTH);
		L.d(fileName);
		fileName += ".jpg";
		L.d(fileName);
		// A cancelled or failed camera or picker returns here without uploading anything.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			Cursor cursor = this.getContentResolver().query(photoUri, null, null, null, null);
			if (cursor != null) {
				// Reads the second column of the first row of the inserted image record as the
				// file path.
				cursor.moveToFirst();
				String path = cursor.getString(1);
				cursor.close();
				updatePortrait(fileName, path);
			}
		} else if (requestCode == LOCAL) {
			try {
	            // Any exception from a missing intent, the query or the path is printed, and no
	            // upload starts.
	            Uri uri = data.getData();
	            String path = pathFromUri(uri);
	            updatePortrait(fileName, path);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
		}
	}
	
	private String pathFromUri(Uri uri) {
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(1);
		L.d("update head", "filePath = " + path);
		cursor.close();
		return path;
	}
	
	private String nameFromPath(String path) {
		// 找到最后一个斜杠的索引
		int index = path.lastIndexOf("/");
		// Returns the part after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
		// with no slash gives null, and a trailing slash gives "".
		if (index != -1) {
			String name = path.substring(index + 1, path.length());
			L.d("update head", "fileName = " + name);
			return name;
		}
		return null;
	}
	
	private void updatePortrait(String fileName, String path) {
		// Each upload stores a new progress dialog in the field, which the handler and onDestroy
		// dismiss.
		progressDialog = new LXProgressDialog(context, getResources().getString(R.string.shangchuantupianzhong));
		progressDialog.show();
		HttpApi api = new HttpApi();
		api.updatePortrait(accountId, apiCode, fileName, path, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onComplete(String response) {
				L.d(TAG, "response = " + response.trim());
				// A reply of "-1" or an empty body, once trimmed, is failure. Any other reply is taken
				// as the new portrait location and saved, trimmed, as "mtLogo".
				if (response.trim().equals("-1") || response.trim().length() == 0){
					handler.sendEmptyMessage(2);
				} else {
					editor.putString("mtLogo", response.trim());
					editor.commit();
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	/**
	 * 弹出修改用户名的Dialog
	 */
	private void usernameDialog() {
		inputText = new EditText(context);
		inputText.setSingleLine();
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.qingshuruxindeyonghuming));
        builder.setView(inputText);
        builder.setPositiveButton(getResources().getString(R.string.queren), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				username = inputText.getText().toString();
				// Only exactly empty text is refused; text made of spaces counts as a name and is
				// sent as typed.
				if (username.equals("")) {
					T.shortT(context, getResources().getString(R.string.yonghumingbunengweikong));
				} else {
					updateUsername();
				}
			}
		});
        builder.setNegativeButton(getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.show();
	}
	
	/**
	 * 请求更新用户名
	 */
	private void updateUsername() {
		L.d("Dialog Show");
		progressDialog = new LXProgressDialog(context, getResources().getString(R.string.zhengzaitijiaoxiugai));
		progressDialog.show();
		L.d(TAG, "API");
		HttpApi api = new HttpApi();
		api.updateUsername(accountId, apiCode, username, new RequestListener(){
			@Override
			public void onIOException(IOException e) {
				L.e(e.toString());
				L.d("onIOException");
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onError(TixaException e) {
				L.e(e.toString());
				L.d("onError");
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onComplete(String response) {
				L.d("onComplete");
				L.d(response.trim());
				// Only a trimmed reply of "1" counts as success, and only then is the new name
				// saved locally as "mtName".
				if (response.trim().equals("1")) {
					L.d(TAG, "succeed");
					editor.putString("mtName", username);
					editor.commit();
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
 	
	private class CustomClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			switch(index) {
			case 0:
				headDialog();
				break;
			case 1:
				usernameDialog();
				break;
			case 2:
				// Rows 2 and 3 open no dialog and send no request.
				T.shortT(context, getResources().getString(R.string.zanweikaifang));
				break;
			case 3:
				T.shortT(context, getResources().getString(R.string.zanweikaifang));
				break;
			}
		}
	}
	
	/**
	 * Created on the activity's thread. It first dismisses the current progress dialog, then picks
	 * the success or failure string for message 1 or 2 from either upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			L.d(TAG, "handle");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (message.what) {
			case 1:
				T.shortT(context, getResources().getString(R.string.xiugaichenggong));
				break;
			case 2:
				T.shortT(context, getResources().getString(R.string.xiugaishibai));
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Closes any dialog still showing when the activity is destroyed, for example while a
		// request is still pending.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
