/*
 * Wraps one SQliteHelper so callers can run writes and queries on the app database without
 * handling SQLiteDatabase directly. Each write method opens the writable database, runs one
 * statement and closes it in a finally block, rethrowing any SQLException. The query methods
 * instead return an open Cursor, so the caller must close the cursor and then call close() on this
 * object.
 */
package com.valleren.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valleren.travel.util.L;

import java.util.List;

public class DBHelper {

	private SQliteHelper helper = null;

	public DBHelper(Context context) {
		helper = new SQliteHelper(context);
	}

	public void execSQL(String sql) {
		SQLiteDatabase dbWrite = null;
		try {
			dbWrite = helper.getWritableDatabase();
			dbWrite.execSQL(sql);
		} catch (SQLException e) {
			throw e;
		} finally {
			dbWrite.close();
		}
	}

	public void insert(String tableName, ContentValues values) {
		SQLiteDatabase dbWrite = null;
		try {
			dbWrite = helper.getWritableDatabase();
			dbWrite.insert(tableName, null, values);
		} catch (SQLException e) {
			L.d("sql", e.toString());
			throw e;
		} finally {
			dbWrite.close();
		}
	}

	public void update(String tableName, ContentValues values,
			String selectCondition, String[] selectArgs) {
		SQLiteDatabase dbWrite = null;
		try {
			dbWrite = helper.getWritableDatabase();
			dbWrite.update(tableName, values, selectCondition, selectArgs);
		} catch (SQLException e) {
			throw e;
		} finally {
			dbWrite.close();
		}
	}

	public void delete(String tableName, String selectCondition,
			String[] selectArgs) {
		SQLiteDatabase dbWrite = null;
		try {
			dbWrite = helper.getWritableDatabase();
			dbWrite.delete(tableName, selectCondition, selectArgs);
		} catch (SQLException e) {
			throw e;
		} finally {
			dbWrite.close();
		}
	}

	/**
	 * The database is left open because the returned Cursor still reads from it; closing it here
	 * would invalidate the cursor.
	 */
	public Cursor rawQuery(String sql) {
		SQLiteDatabase dbRead = null;
		try {
			dbRead = helper.getReadableDatabase();
			return dbRead.rawQuery(sql, null);
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Runs a query whose "?" placeholders are bound to selectionArgs.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return helper.getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns column 0 of the first row as an int, or -1 when the query yields no rows; for
	 * example, a count(*) query on an empty table gives 0, not -1, since count always returns one
	 * row.
	 */
	public int rawQuerySingle(String sql) {
		Log.d("sql", sql);
		Cursor cursor = rawQuery(sql);
		try {
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			return -1;
		} finally {
			cursor.close();
			close();
		}
	}

	/**
	 * Runs all statements in one transaction. If the second of three throws, endTransaction is
	 * reached without setTransactionSuccessful, so the first is rolled back too, and the method
	 * returns false instead of throwing.
	 */
	public boolean execSQL(List<String> sqls) {
		SQLiteDatabase dbWrite = null;
		boolean result = true;
		try {
			dbWrite = helper.getWritableDatabase();
			dbWrite.beginTransaction();
			for (int i = 0; i < sqls.size(); i++) {
				dbWrite.execSQL(sqls.get(i));
			}
			dbWrite.setTransactionSuccessful();
		} catch (SQLException e) {
			result = false;
		} finally {
			dbWrite.endTransaction();
			dbWrite.close();
		}
		return result;
	}

	public void close() {
		helper.close();
	}
}
