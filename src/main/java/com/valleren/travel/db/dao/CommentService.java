/*
 * Writes and reads user comments on shops in the comment table. insert stores one comment per call
 * with no check for earlier ones. selectType returns every comment of one account for one
 * groupType as CommentItem objects, closing its cursor and then the DBHelper.
 */
package com.valleren.travel.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.valleren.travel.db.DBHelper;
import com.valleren.travel.db.SQliteHelper.COMMENT;
import com.valleren.travel.model.CommentItem;
import com.valleren.travel.util.L;

import java.util.ArrayList;

public class CommentService {
	private DBHelper dbHelper = null;

	public CommentService(Context ctx) {
		dbHelper = new DBHelper(ctx);
	}

	/**
	 * 插入点评
	 * 
	 * @param accountId
	 * @param shopId
	 * @param groupType
	 * @param shopName
	 * @param content
	 */
	public void insert(String accountId, int shopId, int groupType,
			String shopName, String content) {
		ContentValues values = new ContentValues();
		values.put("accountId", accountId);
		values.put("shopId", shopId);
		values.put("groupType", groupType);
		values.put("shopName", shopName);
		values.put("content", content);
		dbHelper.insert(COMMENT.TABLE_NAME, values);
	}

	public ArrayList<CommentItem> selectType(String accountId, int groupType) {
		ArrayList<CommentItem> resultList = new ArrayList<CommentItem>();
		String sql = COMMENT.SQL.SELECT + "?";
		sql += " AND groupType = " + groupType + "";
		Log.d("sql", sql);
		try {
			Cursor cursor = dbHelper.rawQuery(sql,
					new String[] { String.valueOf(accountId) });
			while (cursor.moveToNext()) {
				CommentItem item = new CommentItem();
				// The table's autoincrement id is kept so that a single comment row can be told
				// apart from other comments on the same shop.
				item.setSqlId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setShopId(cursor.getInt(cursor
						.getColumnIndex("shopId")));
				item.setShopName(cursor.getString(cursor
						.getColumnIndex("shopName")));
				item.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				L.d("sql", "select resInfo: " + item.toString());
				resultList.add(item);
			}
			cursor.close();
		} catch (SQLException e) {
			// On SQLException the error is printed and the method returns whatever rows were
			// mapped so far, possibly an empty list.
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
		return resultList;
	}
}
