/*
 * Manages one SQLite database file in the app's files directory through static methods. init must
 * run first to set the path, and createDatabase then makes the file if it is absent, because
 * openDatabase refuses to open a file that does not exist. So the order is init, createDatabase,
 * then initTables or initDataCacheTable. Each table method opens its own connection, closes it in
 * finally, and prints exceptions rather than throwing them.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SQLUtils {
	
	private final static String TAG = "SQLUtils";

	/**
	 * Stays empty until init runs; createDatabase treats an empty path as "not initialized".
	 */
	private static String DB_FILE = "";
	private final static String DB_NAME = "oa.db";
	
	public static void init(Context context){
		
		if(context == null){
			return;
		}
		// The application context keeps the path the same whichever context is passed in.
		DB_FILE = context.getApplicationContext().getFilesDir() + File.separator + DB_NAME;
	}
	
	public static void createDatabase() {

		if (DB_FILE == null || "".equals(DB_FILE)) {
			throw new IllegalArgumentException("Please execute SQLUtils.init(context) first.");
		}
		File dbFile = new File(DB_FILE);
		if (!dbFile.exists()) {
			LogUtil.d(TAG, "DB_FILE not exist = " + DB_FILE);
			try {
				// This leaves a zero-length file, which SQLite accepts as a new database.
				dbFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			LogUtil.d(TAG, "DB_FILE has exist = " + DB_FILE);
		}
	}
	
	public static void initTables(){
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.execSQL("create table if not exists mi_user_auth(id integer primary key autoincrement, auth_key varchar(20), auth_value varchar(100))");
			db.execSQL("create table if not exists mi_key_value(id integer primary key autoincrement, auth_key varchar(200), auth_value varchar(200))");
			db.execSQL("create table if not exists im_token_service(id integer primary key autoincrement, im_token_key varchar(200), im_token_value varchar(200))");
		} catch(Exception e) {
			e.printStackTrace();
		}finally{
			closeDatabase(db);
		}
	}

	public static void initDataCacheTable(String tableName, String structure) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			// Both arguments go into the SQL as they are, e.g. "t" and "k text" give "create table
			// if not exists t(k text)".
			db.execSQL("create table if not exists " + tableName + "(" + structure + ")");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}
	
	public static SQLiteDatabase openDatabase() {
		LogUtil.d(TAG, "openDatabase DB_FILE:" + DB_FILE);
		File f = new File(DB_FILE);
		if(!f.exists() || f.isDirectory()) {
			throw new RuntimeException("SQLiteDatabase:" + DB_FILE + " not exists");
		}
		return SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
	}

	public static void closeDatabase(SQLiteDatabase db) {
		if(db != null) {
			db.close();
		}
	}
}
