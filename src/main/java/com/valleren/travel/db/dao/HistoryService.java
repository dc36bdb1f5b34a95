/*
 * Records shops a user has viewed in the history table, with the same row layout and methods as
 * the collect-table service. Each insert adds a new row without checking for an existing one, so
 * callers can use selectItem first to avoid repeats. selectType maps the rows for one account and
 * groupType into RestaurantInfo, and deleteAll or deleteItem remove rows. The query methods close
 * their cursor and then the DBHelper.
 */
package com.valleren.travel.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.valleren.travel.db.DBHelper;
import com.valleren.travel.db.SQliteHelper.HISTORY;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.VisitDetailInfo;
import com.valleren.travel.util.L;

import java.util.ArrayList;

public class HistoryService {
	private DBHelper dbHelper = null;

	public HistoryService(Context ctx) {
		dbHelper = new DBHelper(ctx);
	}

	public void insert(RestaurantDetailIntro resDetaInfo, String accountId,
			int groupType) {
		ContentValues values = new ContentValues();
		values.put("accountId", accountId);
		values.put("shopId", resDetaInfo.getId());
		values.put("groupType", groupType);
		values.put("shopName", resDetaInfo.getShopName());
		values.put("loaction", resDetaInfo.getLocation());
		values.put("flavorId", resDetaInfo.getFlavorId());
		dbHelper.insert(HISTORY.TABLE_NAME, values);
	}

	/**
	 * flavorId and distance are left unset, so both stay NULL in rows written from a visit.
	 */
	public void insert(VisitDetailInfo visitDetaInfo, String accountId,
			int groupType) {
		ContentValues values = new ContentValues();
		values.put("accountId", accountId);
		values.put("shopId", visitDetaInfo.getId());
		values.put("groupType", groupType);
		values.put("shopName", visitDetaInfo.getTravelName());
		values.put("loaction", visitDetaInfo.getLocation());
		dbHelper.insert(HISTORY.TABLE_NAME, values);
	}

	public ArrayList<RestaurantInfo> selectType(String accountId, int groupType) {
		ArrayList<RestaurantInfo> resultList = new ArrayList<RestaurantInfo>();
		String sql = HISTORY.SQL.SELECT + "?";
		// With groupType 1 the finished statement is "SELECT * FROM history WHERE accountId = ?
		// AND groupType = 1", and its single ? takes accountId.
		sql += " AND groupType = " + groupType + "";
		Log.d("sql", sql);
		try {
			Cursor cursor = dbHelper.rawQuery(sql,
					new String[] { String.valueOf(accountId) });
			while (cursor.moveToNext()) {
				RestaurantInfo resInfo = new RestaurantInfo();
				resInfo.setRestaurantId(cursor
						.getInt(cursor.getColumnIndex("shopId")));
				resInfo.setShopName(cursor.getString(cursor
						.getColumnIndex("shopName")));
				resInfo.setLocation(cursor.getString(cursor
						.getColumnIndex("loaction")));
				resInfo.setFlavorId(cursor.getInt(cursor.
						getColumnIndex("flavorId")));
				resInfo.setDistance(cursor.getString(cursor
						.getColumnIndex("distance")));
				L.d("sql", "select resInfo: " + resInfo.toString());
				resultList.add(resInfo);
			}
			cursor.close();
		} catch (SQLException e) {
			// A failed query is only printed, and the caller still gets a list, which is empty if
			// no row was read.
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
		return resultList;
	}
	
	
	/**
	 * 查询单条数据
	 * @param accountId
	 * @param shopId
	 * @return
	 */
	public boolean selectItem(String accountId, int shopId) {
		String sql = HISTORY.SQL.SELECT + "?" + " AND shopId = " + shopId;
		Log.d("sql", sql);
		Cursor cursor = dbHelper.rawQuery(sql,
				new String[] { String.valueOf(accountId) });
		boolean found = false;
		// Returns true as soon as one matching row exists, however many there are.
		if(cursor.moveToNext()) {
			found = true;
		} 
		cursor.close();
		dbHelper.close();
		return found;
	}

	/**
	 * Clears the history of all accounts, not only the current one; DELETE_ACCOUNT holds the
	 * per-account form.
	 */
	public void deleteAll() {
		dbHelper.execSQL(HISTORY.SQL.DELETE);
	}
	
	
	public void deleteItem(String accountId, int shopId) {
		String where = "accountId = ? AND shopId = " + shopId; 
		Log.d("sql", where);
		dbHelper.delete(HISTORY.TABLE_NAME, where,
				new String[] { String.valueOf(accountId) });
	}
}
