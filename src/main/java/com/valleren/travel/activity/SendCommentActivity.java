/*
 * Collects a text comment and a star rating for an entry whose id, user, name and kind arrive as
 * intent extras, then posts it through one of three HttpApi calls chosen by the "kind" extra. Each
 * request listener turns its outcome into a Message and posts it to one shared Handler: the
 * response's "s" value, -1 for unreadable JSON, or -2 for I/O or TixaException failures. On a
 * value of 1 the handler saves a local copy through CommentManager and finishes. The fields
 * content and degree keep the last submitted values so the handler can save them after the request
 * returns.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.db.manager.CommentManager;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentActivity extends Activity {
	private Context context;
	/**
	 * Created on the first send tap and reused after that; both the handler and onDestroy dismiss
	 * it.
	 */
	private LXProgressDialog pd;
	private EditText contentEdit;
	private RatingBar ratingbar;
	/**
	 * Written on every send tap and read later by saveComment, so these fields must hold the
	 * values that were actually sent.
	 */
	private String content;
	private int degree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_comment_activity);
		context = this;
		contentEdit = (EditText) findViewById(R.id.comment_edit);
		ratingbar = (RatingBar) findViewById(R.id.comment_ratingbar);
		initTopBar();

	}

	public void initTopBar() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		Resources res = getResources();
		topbar.setLeftText(res.getString(R.string.fanhui));
		topbar.setLeftBackground(R.drawable.navi_left);
		topbar.setTitle(res.getString(R.string.pinglun));
		topbar.setTitleBackground(R.drawable.navi_middle);
		topbar.setRightText(res.getString(R.string.fasong));
		topbar.setRightBackground(R.drawable.navi_right);
		topbar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		topbar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the extras bundle exists. A missing "kind" would make kind.equals below
				// throw a NullPointerException.
				String id = getIntent().getExtras().getString("shopId");
				String uid = getIntent().getExtras().getString("userId");
				String userName = getIntent().getExtras().getString("mtName");
				String kind = getIntent().getExtras().getString("kind");
				content = contentEdit.getText().toString();
				// getRating returns a float and the cast truncates it, so a rating of 3.5 is sent
				// as 3.
				degree = (int) ratingbar.getRating();
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if (content.equals("")) {
					Toast.makeText(SendCommentActivity.this,
							getResources().getString(R.string.qingshurupinglunneirong), Toast.LENGTH_SHORT).show();
				} else {
					if (pd == null) {
						pd = new LXProgressDialog(SendCommentActivity.this, getResources().getString(R.string.fasong));
					}
					pd.show();

					// A kind other than these three shows the dialog but sends nothing, so nothing
					// ever dismisses it until onDestroy.
					if (kind.equals("eat")) {
						sendCommentFood(id, uid, content, userName, degree);
					} else if (kind.equals("hotel")) {
						sendCommentHotel(id, uid, content, userName, degree);
					} else if (kind.equals("visit")) {
						sendCommentVisit(id, uid, content, userName, degree);
					}
				}

			}
		});
	}

	/**
	 * Request listeners may call back off the UI thread; posting through this Handler brings the
	 * toasts and finish back to the thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the value 1 counts as success. The kind picks the source code that is stored:
			// eat gives 4001, hotel 4002, visit 4003.
			case 1:
				String kind = getIntent().getExtras().getString("kind");
				if (kind.equals("eat")) {
					saveComment(4001);
					finish();
				} else if (kind.equals("hotel")) {
					saveComment(4002);
					finish();
				} else if (kind.equals("visit")) {
					saveComment(4003);
					finish();
				}

				break;
			// -1 comes from a parse failure or a missing "s" key, and -2 from the I/O or error
			// callbacks. Both show the same toast.
			case -1:
				Toast.makeText(SendCommentActivity.this, getResources().getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(SendCommentActivity.this, getResources().getString(R.string.wangluoguzhang),
						Toast.LENGTH_SHORT).show();
				break;
			// Any other value, for example a response of {"s":0}, only dismisses the dialog and
			// leaves the screen open for another try.
			default:

				break;
			}
			// Placed after the switch so the dialog is dismissed for every message value.
			if (pd != null)
				pd.dismiss();
		}
	};

	private void saveComment(int source) {
		// An empty accountId skips the local save, while the activity still finishes in case 1.
		String userid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("accountId", "");
		if (!userid.equals("")) {
			// shopId must be numeric text; anything else makes Integer.parseInt throw a
			// NumberFormatException here.
			new CommentManager(context).insert(userid, Integer.parseInt(getIntent().getExtras().getString("shopId")),
					source, getIntent().getExtras().getString("shopName"), content);
		}
	}

	/**
	 * The three send methods differ only in which HttpApi method they call, and each posts exactly
	 * one message per request.
	 */
	public void sendCommentFood(String id, String uid, String content, String userName, int degree) {
		new HttpApi().sendComment(id, uid, content, userName, degree, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(TixaException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Message msg = new Message();
					// optInt falls back to -1, so {"s":1} gives success, while a reply without "s"
					// is handled like a parse failure.
					msg.what = json.optInt("s", -1);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	public void sendCommentHotel(String id, String uid, String content, String userName, int degree) {
		new HttpApi().sendCommentHotel(id, uid, content, userName, degree, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(TixaException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(String response) {

				try {
					JSONObject json = new JSONObject(response);
					Message msg = new Message();
					msg.what = json.optInt("s", -1);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	public void sendCommentVisit(String id, String uid, String content, String userName, int degree) {
		new HttpApi().sendCommentVisit(id, uid, content, userName, degree, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(TixaException e) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Message msg = new Message();
					msg.what = json.optInt("s", -1);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing, so it is not left attached to a window
		// that is being destroyed.
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}
}
