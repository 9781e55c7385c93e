/*
 * Stores short string pairs in the mi_key_value table through one shared instance. setKeyValue
 * rejects keys that are empty or longer than 199 characters and values longer than 199 characters,
 * then hands the pair to merge. merge counts the rows for the key with isExist and then either
 * updates that row's value or inserts a new row. getKey reads the value of the first matching row.
 * Each public method opens the database through SQLUtils and closes it in finally, printing any
 * exception from the database work rather than passing it on.
 */
package com.mi.oa.lib.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.SQLUtils;

public class KeyValueService {

    /**
     * Created when the class loads; with the private constructor, getInstance hands out only this
     * object.
     */
    private static KeyValueService instance = new KeyValueService();
    private static final String MI_USER_AUTH_TABLE = "mi_key_value";

    /**
     * 认证信息的key
     */
    private static final String MI_TABLE_COLUMN_KEY = "auth_key";
    /**
     * 缓存的值
     */
    private static final String MI_TABLE_COLUMN_VALUE = "auth_value";

    private KeyValueService() {
    }

    public static KeyValueService getInstance() {
        return instance;
    }

    /**
     * Returns null both when no row has this key and when the lookup throws, so callers cannot
     * tell the two apart.
     */
    public String getKey(String key) {
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            String value = getValue(db, key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
        return null;
    }

    public void setKeyValue(String key, String value) {
        // A 199-character key passes and a 200-character key is dropped without notice; a null or
        // empty value skips the length check and is stored.
        if (TextUtil.isEmpty(key) || key.length() > 199) {
            //key为空或长度超过199
            return;
        }
        if (!TextUtil.isEmpty(value) && value.length() > 199) {
            //value长度超过199
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            // The boolean from merge is ignored, so a failed write is not reported to the caller.
            merge(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
    }

    private long insert(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(MI_TABLE_COLUMN_KEY, key);
        values.put(MI_TABLE_COLUMN_VALUE, value);
        return db.insert(MI_USER_AUTH_TABLE, null, values);
    }

    private String getValue(SQLiteDatabase db, String key) {
        // The key is bound as a selection argument; only the first matching row is read, and the
        // cursor is closed on both paths.
        Cursor cursor = db.query(MI_USER_AUTH_TABLE, new String[]{MI_TABLE_COLUMN_VALUE}, MI_TABLE_COLUMN_KEY + " = ?", new String[]{key}, null, null, null, null);
        if (cursor.moveToNext()) {
            String value = cursor.getString(0);
            cursor.close();
            return value;
        }
        cursor.close();
        return null;
    }

    private boolean isExist(SQLiteDatabase db, String key) {
        // count(*) always yields a single row, so the result depends on whether the total is above
        // zero.
        String[] cols = {"count(*) total"};
        Cursor cursor = db.query(MI_USER_AUTH_TABLE, cols, MI_TABLE_COLUMN_KEY + " = ?", new String[]{key}, null, null, null, null);
        if (cursor.moveToNext()) {
            int total = cursor.getInt(0);
            cursor.close();
            return total > 0;
        }
        cursor.close();
        return false;
    }

    private int update(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(MI_TABLE_COLUMN_VALUE, value);
        // Changes only the value column, on every row whose key matches, and returns the number of
        // rows changed.
        return db.update(MI_USER_AUTH_TABLE, values, MI_TABLE_COLUMN_KEY + "=?", new String[]{key});
    }

    /**
     * Upsert: an empty or null key throws IllegalArgumentException before the database is opened.
     * True only means nothing threw; the results of insert and update are not checked.
     */
    public boolean merge(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty, key=" + key);
        }
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            if (isExist(db, key)) {
                update(db, key, value);
            } else {
                insert(db, key, value);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
        return false;
    }

}
