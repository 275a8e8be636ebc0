package com.sydevo.huichenghang.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database that SQLiteDBhelper owns and runs the DAO's statements on it. Each instance
 * holds one open connection until close.
 */
public class DBHelper {
	private SQLiteDBhelper helper;
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		helper = new SQLiteDBhelper(context);
		// getWritableDatabase may create or upgrade the database through SQLiteDBhelper on first
		// open.
		db = helper.getWritableDatabase();
	}

	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		// bindArgs fill the ? placeholders in order.
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Cursors from rawQuery must be closed before this.
	 */
	public void close() {
		helper.close();
	}
}
