package com.bytedance.topgo.base.otp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.topgo.bean.OTPBean;

/**
 * The OTP accounts on this device: the company account (type 1, filled from the server's
 * otpauth URL) and the accounts the user scanned (type 0), in the user's order (odr).
 */
public class AccountDb {
    /** Key of the MMKV stores that keep OTP data. */
    public static final String DEFAULT_PWD = "corplink_otp";
    public static final String TABLE = "accounts";
    private static final String DB_NAME = "otp_accounts.db";

    private final SQLiteOpenHelper helper;

    public AccountDb(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, secret TEXT NOT NULL,"
                        + " issuer TEXT, algorithm TEXT, type INTEGER DEFAULT 0, odr INTEGER DEFAULT 0, digits TEXT, period INTEGER DEFAULT 30)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static String getDbName() {
        return DB_NAME;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** Stores an account; digits and period may be null or empty (6 digits, 30 s). */
    public long add(String issuer, String name, String secret, String algorithm, int type, int order, String digits, String period) {
        if (type == 1) {
            // One company account: a new seed (each login and refresh saves it) replaces the old one.
            deleteType(1);
        }
        ContentValues values = new ContentValues();
        values.put("issuer", issuer);
        values.put("name", name);
        values.put("secret", secret);
        values.put("algorithm", algorithm);
        values.put("type", type);
        values.put("odr", order);
        values.put("digits", digits == null || digits.isEmpty() ? "6" : digits);
        values.put("period", period == null || period.isEmpty() ? 30 : Integer.parseInt(period));
        return getDatabase().insert(TABLE, null, values);
    }

    public boolean isExist(String secret, String algorithm) {
        Cursor cursor = getDatabase().query(TABLE, null, "secret = ? AND IFNULL(algorithm, '') = ?",
                new String[]{secret, algorithm == null ? "" : algorithm}, null, null, null);
        try {
            return !isCursorEmpty(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    /** Every account, in the user's order. */
    public Cursor queryAll() {
        return getDatabase().query(TABLE, null, null, null, null, null, "odr ASC, _id ASC");
    }

    /** The accounts of one type (1: the company account). */
    public Cursor queryType(int type) {
        return getDatabase().query(TABLE, null, "type = ?", new String[]{String.valueOf(type)}, null, null, "_id ASC");
    }

    public Cursor queryAccount(int id) {
        return getDatabase().query(TABLE, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public int deleteType(int type) {
        return getDatabase().delete(TABLE, "type = ?", new String[]{String.valueOf(type)});
    }

    public int getCount() {
        Cursor cursor = queryAll();
        try {
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /** The id of the first account of a type, or -1. */
    public int getAccountId(int type) {
        Cursor cursor = queryType(type);
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("_id")) : -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /** The name (e-mail) of the first account of a type, or null. */
    public String getEmail(int type) {
        Cursor cursor = queryType(type);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("name")) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    /** The row under the cursor as the home page's OTP item. */
    public OTPBean readAccount(Cursor cursor) {
        int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
        return new OTPBean(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                nonNull(cursor.getString(cursor.getColumnIndexOrThrow("name"))),
                nonNull(cursor.getString(cursor.getColumnIndexOrThrow("secret"))),
                nonNull(cursor.getString(cursor.getColumnIndexOrThrow("issuer"))),
                cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 1,
                cursor.getInt(cursor.getColumnIndexOrThrow("odr")),
                nonNull(cursor.getString(cursor.getColumnIndexOrThrow("algorithm"))),
                "",
                nonNull(cursor.getString(cursor.getColumnIndexOrThrow("digits"))),
                period <= 0 ? 30 : period);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
