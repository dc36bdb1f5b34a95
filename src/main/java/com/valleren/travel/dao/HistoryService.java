/*
 * Records and queries the shops and sights a user has viewed, in the history table through
 * DBHelper, with the same columns and queries as the collect table. Rows carry accountId, shopId
 * and groupType; restaurant inserts also store flavorId, sight inserts do not. The select methods
 * escape the account with DatabaseUtils.sqlEscapeString and close the helper after reading.
 */
package com.valleren.travel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

import com.valleren.travel.db.DBHelper;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.VisitDetailInfo;
import com.valleren.travel.util.L;

import java.util.ArrayList;

public class HistoryService {
	/**
	 * One helper per service instance, created in the constructor and used by every method here.
	 */
	private DBHelper dbHelper = null;
	
	public HistoryService(Context context){
		dbHelper = new DBHelper(context);
	}
	
	
	/**ADD NEW**/
	public void insert(RestaurantDetailIntro detailIntro,String accountId, int groupType){
		ContentValues values = new ContentValues();
		values.put("accountId", accountId);
		values.put("shopId", detailIntro.getId());
		values.put("groupType", groupType);
		values.put("shopName", detailIntro.getShopName());
		// The column name is spelled loaction; selectType reads the same name, so both must change
		// together.
		values.put("loaction", detailIntro.getLocation());
		values.put("flavorId", detailIntro.getFlavorId());

		dbHelper.insert("history", values);
	}
	
	/**
	 * Sight rows get no flavorId value, and their name column is filled from getTravelName.
	 */
	public void insert(VisitDetailInfo visitDetailIntro,String accountId, int groupType){
		ContentValues values = new ContentValues();
		values.put("accountId", accountId);
		values.put("shopId", visitDetailIntro.getId());
		values.put("groupType", groupType);
		values.put("shopName", visitDetailIntro.getTravelName());
		values.put("loaction", visitDetailIntro.getLocation());
		dbHelper.insert("history", values);
	}
	
	/**DELETE ALL**/
	public void deleteAll(){
		// Clears the history of every account and group type.
		String sql = "DELETE FROM history";
		dbHelper.execSQL(sql);
	}
	
	/**DELETE ITEM**/
	public void deleteItem(String accountId, int shopId){
		// A null accountId becomes the literal NULL, and since = NULL is never true in SQL, such a
		// call deletes nothing; shopId is an int, so it is concatenated directly.
		String sql = "DELETE FROM history WHERE accountId = "+(accountId == null ? "NULL" : DatabaseUtils.sqlEscapeString(accountId)) + " AND shopId = "+ shopId;
		Log.d("sql", sql);
		dbHelper.execSQL(sql);
	}
	/**SELECT ITEM**/
	public boolean selectItem(String accountId,int shopId){
		// Same null rule as deleteItem: a null account never finds a row.
		String sql = "SELECT * FROM history WHERE accountId = "+(accountId == null ? "NULL" : DatabaseUtils.sqlEscapeString(accountId)) + " AND shopId = "+ shopId ;
		Log.d("sql", sql);
		boolean isSave = false;
	
		Cursor cursor = dbHelper.rawQuery(sql);
		// Only whether a first row exists matters; the loop exits after one step.
		while (cursor.moveToNext()) {
			isSave =true;
			break;
		}
		cursor.close();
		dbHelper.close();
	
		return isSave;
	}
	/**SELECT TYPE**/
	public ArrayList<RestaurantInfo> selectType(String accountId, int groupType) {
		// Returns every viewed entry of one group type for the account, in the order the database
		// yields them.
		String sql = "SELECT * FROM history WHERE accountId = "+(accountId == null ? "NULL" : DatabaseUtils.sqlEscapeString(accountId)) + " AND groupType = "+groupType ;
		Log.d("sql", sql);
		ArrayList<RestaurantInfo> resInfoList = new ArrayList<RestaurantInfo>();
		Cursor cursor;
		try {
			// 执行查询
			cursor = dbHelper.rawQuery(sql);
			while (cursor.moveToNext()) {
				RestaurantInfo restaurantInfo = new RestaurantInfo();
				// 按列名取得游标所在行数据的值，类型有getInt(),getString()等，另有getColumnIndex()按列名取得列下标
				restaurantInfo.setRestaurantId(cursor.getInt(cursor.getColumnIndex("shopId")));
				restaurantInfo.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
				restaurantInfo.setLocation(cursor.getString(cursor.getColumnIndex("loaction")));
				restaurantInfo.setFlavorId(cursor.getInt(cursor.getColumnIndex("flavorId")));
				// A distance column is read as well, which neither insert method here sets.
				restaurantInfo.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
				L.d("sql", "select resInfo: " + restaurantInfo.toString());
				resInfoList.add(restaurantInfo);
			}
			cursor.close();
		} catch (SQLException e) {
			// On an SQLException the rows read so far are still returned, so an empty list can
			// mean either no rows or a failed query.
			e.printStackTrace();
		} finally {
			// 内存释放
			dbHelper.close();
		}
		return resInfoList;
	}

}
