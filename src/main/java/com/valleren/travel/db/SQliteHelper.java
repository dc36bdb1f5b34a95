/*
 * Defines the schema of the travel.db SQLite file and creates or rebuilds it through the
 * SQLiteOpenHelper callbacks. Three nested interfaces hold the table name and SQL text for the
 * collect, history and comment tables, and the DAO classes read these constants to build their
 * statements. The framework calls onCreate the first time the file is opened, and calls onUpgrade
 * when VERSION is raised above the stored version.
 */
package com.valleren.travel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQliteHelper extends SQLiteOpenHelper {

	private final static String NAME = "travel.db";

	/**
	 * Raising this number makes the next open call onUpgrade, which drops and recreates every
	 * table, so all stored rows are lost.
	 */
	private final static int VERSION = 1;

	public static interface COLLECT {
		public final static String TABLE_NAME = "collect";

		public static interface SQL {

			/**
			 * The collect and history tables share this same column layout, so the DAOs use the
			 * same row-mapping code for either table.
			 */
			public final static String CREATE = "create TABLE if not exists collect( "
					+ "[id] integer PRIMARY KEY AUTOINCREMENT,"
					+ "[accountId] varchar(16),"
					+ "[shopId] integer,"
					+ "[groupType] integer,"
					+ "[shopName] varchar(64),"
					+ "[loaction] varchar(64),"
					+ "[flavorId] integer,"
					+ "[distance] varchar(64)"
					+ ");";

			public final static String DROP = "drop TABLE if exists collect";

			/**
			 * Ends in "accountId = " so that callers append either a "?" placeholder or a value,
			 * followed by further AND clauses.
			 */
			public final static String SELECT = "SELECT * FROM collect WHERE accountId = ";

			/**
			 * Has no WHERE clause, so it clears the rows of every account.
			 */
			public final static String DELETE = "DELETE FROM collect";

			public final static String DELETE_ACCOUNT = "DELETE FROM collect WHERE accountId = ";
		}
	}

	public static interface HISTORY {
		public final static String TABLE_NAME = "history";

		public static interface SQL {

			public final static String CREATE = "create TABLE if not exists history( "
					+ "[id] integer PRIMARY KEY AUTOINCREMENT,"
					+ "[accountId] varchar(16),"
					+ "[shopId] integer,"
					+ "[groupType] integer,"
					+ "[shopName] varchar(64),"
					+ "[loaction] varchar(64),"
					+ "[flavorId] integer,"
					+ "[distance] varchar(64)"
					+ ");";

			public final static String DROP = "drop TABLE if exists history";

			public final static String SELECT = "SELECT * FROM history WHERE accountId = ";

			public final static String DELETE = "DELETE FROM history";

			public final static String DELETE_ACCOUNT = "DELETE FROM history WHERE accountId = ";
		}
	}

	public static interface COMMENT {
		public final static String TABLE_NAME = "comment";

		public static interface SQL {

			public final static String CREATE = "create TABLE if not exists comment( "
					+ "[id] integer PRIMARY KEY AUTOINCREMENT,"
					+ "[accountId] varchar(16),"
					+ "[shopId] integer,"
					+ "[groupType] integer," 
					+ "[shopName] varchar(64)," 
					+ "[content] varchar(150)"
					+ ");";

			public final static String DROP = "drop table if exists comment";

			public final static String SELECT = "SELECT * FROM comment WHERE accountId = ";

			public final static String DELETE = "DELETE FROM comment";

			public final static String DELETE_ACCOUNT = "DELETE FROM comment WHERE accountId = ";
		}
	}

	public SQliteHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateCollect(db);
		CreateHistory(db);
		CreateComment(db);
	}

	private void CreateCollect(SQLiteDatabase db) {
		db.execSQL(COLLECT.SQL.CREATE);
	}

	private void CreateHistory(SQLiteDatabase db) {
		db.execSQL(HISTORY.SQL.CREATE);
	}

	private void CreateComment(SQLiteDatabase db) {
		db.execSQL(COMMENT.SQL.CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first means that onCreate's "if not exists" statements build fresh, empty
		// tables instead of keeping the old ones.
		DropDatabase(db);
		onCreate(db);
	}

	public void DropDatabase(SQLiteDatabase db) {
		db.execSQL(COLLECT.SQL.DROP);
		db.execSQL(COMMENT.SQL.DROP);
		db.execSQL(HISTORY.SQL.DROP);
	}
}
