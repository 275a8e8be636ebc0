/*
 * Opens the app's SQLite database with the name and version from Information, creates the users
 * table on first open, and drops and recreates it when the stored version is newer than the
 * code's.
 */
package com.sydevo.huichenghang.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBhelper extends SQLiteOpenHelper{
	private static final String DBNAME = Information.DB.DATABASE_NAME;
	private static final int VERSION = Information.DB.DATABASE_VERSION;
	/**
	 * 数据库构造
	 * @param context
	 */
	public SQLiteDBhelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
       db.execSQL(Information.DB.TABLES.users.SQL.CREATE);
       
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
		for (int i = oldVersion; i <= newVersion; i++) {
            switch (i) {
			}
        }
    }
    @SuppressLint("NewApi")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrading loses every stored user row, since the table is rebuilt empty.
		db.execSQL(Information.DB.TABLES.users.SQL.DROP);
		onCreate(db);
	}
}
