/*
 * Adds a user's text comments on shops to the comment table through DBHelper, and lists them back
 * by account and group type.
 */
package com.valleren.travel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

import com.valleren.travel.db.DBHelper;
import com.valleren.travel.model.CommentItem;
import com.valleren.travel.util.L;

import java.util.ArrayList;

public class CommentService {
	private DBHelper dbHelper = null;
	
	public CommentService(Context context){
		dbHelper = new DBHelper(context);
	}
	
	/**ADD NEW**/
	public void insert(String accountId, int shopId , int groupType, String shopName, String content){
		// Each call adds a row; nothing here checks for an earlier comment on the same shop.
		ContentValues values = new ContentValues();
		values.put("accountId",accountId);
		values.put("shopId",shopId);
		values.put("groupType", groupType);
		values.put("shopName", shopName);
		values.put("content",content);	
		dbHelper.insert("comment", values);
	}
	
	
	public ArrayList<CommentItem> selectType(String accountId, int groupType) {
		// accountId is escaped with DatabaseUtils.sqlEscapeString; a null account becomes = NULL,
		// which matches no row in SQL.
		String sql = "SELECT * FROM comment WHERE accountId = "+(accountId == null ? "NULL" : DatabaseUtils.sqlEscapeString(accountId)) + " AND groupType = "+groupType ;
		Log.d("sql", sql);
		ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
		Cursor cursor;
		try {
			// 执行查询
			cursor = dbHelper.rawQuery(sql);
			while (cursor.moveToNext()) {
				CommentItem item = new CommentItem();
				// 按列名取得游标所在行数据的值，类型有getInt(),getString()等，另有getColumnIndex()按列名取得列下标
				item.setSqlId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setShopId(cursor.getInt(cursor.getColumnIndex("shopId")));
				item.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
				item.setContent(cursor.getString(cursor.getColumnIndex("content")));
				L.d("sql", "select resInfo: " + item.toString());
				commentList.add(item);
			}
			cursor.close();
		} catch (SQLException e) {
			// A failed query returns whatever was collected before it, and the helper is closed in
			// either case.
			e.printStackTrace();
		} finally {
			// 内存释放
			dbHelper.close();
		}
		return commentList;
	}
}
