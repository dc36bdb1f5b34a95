package com.valleren.travel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the server for the newest version and offers its download when it is newer than the
 * installed one.
 */
public class VersionUpdateManager {

	/**
	 * True while a check is open: the start screen moves on once it is false, that is when the
	 * app is up to date, the user declines the download or the check fails.
	 */
	public static boolean isUpdate;

	private Context context;

	public VersionUpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		new HttpApi().getVersion(new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String newest = json.optString("versionName");
					if ("1".equals(json.optString("s")) && isNewer(newest, installedVersion())) {
						showDialog(newest, json.getString("url"));
						return;
					}
				} catch (JSONException e) {
					L.e("version answer: " + e);
				}
				isUpdate = false;
			}

			@Override
			public void onIOException(IOException e) {
				isUpdate = false;
			}

			@Override
			public void onError(TixaException e) {
				isUpdate = false;
			}
		});
	}

	private void showDialog(String newest, final String url) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.version_update_title)
				.setMessage(context.getString(R.string.version_update_message, newest))
				.setCancelable(false)
				.setPositiveButton(R.string.version_update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.version_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isUpdate = false;
					}
				}).show();
	}

	private String installedVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static boolean isNewer(String version, String installed) {
		String[] a = version.split("\\.");
		String[] b = installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
