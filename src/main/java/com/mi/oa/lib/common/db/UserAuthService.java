/*
 * Keeps the signed-in user's authentication data as key/value rows in the mi_user_auth table,
 * through a lazily created single instance. getUserAuth loads the whole table into a map, and the
 * login-type checks read the "user_type" entry from that map and compare it with USER_TYPE enum
 * names. merge writes one pair by counting rows for the key with isExist and then updating or
 * inserting. Each call opens and closes the database, and exceptions from the database work are
 * printed and swallowed.
 */
package com.mi.oa.lib.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.SQLUtils;

import java.util.HashMap;
import java.util.Map;

public class UserAuthService {
    private static final String MI_USER_AUTH_TABLE = "mi_user_auth";

    /**
     * 认证信息的key
     */
    private static final String AUTH_TABLE_COLUMN_KEY = "auth_key";
    /**
     * 认证信息缓存的值
     */
    private static final String AUTH_TABLE_COLUMN_VALUE = "auth_value";

    private UserAuthService() {
    }

    /**
     * The instance is built when UserAuthServiceHolder is first loaded, on the first call here.
     * JVM class initialization makes that creation happen once.
     */
    public static UserAuthService getInstance() {
        return UserAuthServiceHolder.instance;
    }

    /**
     * Builds a fresh map from the whole table on each call. On failure it returns whatever was
     * read so far, so the result is at most empty, not null.
     */
    public Map<String, String> getUserAuth() {
        Map<String, String> map = new HashMap<String, String>();
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            Cursor cursor = db.query(MI_USER_AUTH_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // With all columns selected, index 1 is read as the key and index 2 as the value,
                // so this depends on the table's column order. A key that appears on several rows
                // keeps the value from the last row read.
                String key = cursor.getString(1);
                String value = cursor.getString(2);
                map.put(key, value);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
        return map;
    }

    public boolean isMiAccountLogin() {
        // Case-insensitive match against the enum name. A missing "user_type" gives null, and
        // equalsIgnoreCase(null) is false.
        return CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT.name()
                .equalsIgnoreCase(getUserAuth().get("user_type"));
    }

    public boolean isPAccountLogin() {
        return CommonConstants.USER_TYPE.TYPE_PARTNER.name()
                .equalsIgnoreCase(getUserAuth().get("user_type"));
    }

    public boolean isEmpOrPartnerLogin() {
        // Each operand calls getUserAuth again, so one check can read the whole table twice.
        return CommonConstants.USER_TYPE.TYPE_PARTNER.name()
                .equalsIgnoreCase(getUserAuth().get("user_type"))
                || CommonConstants.USER_TYPE.TYPE_EMP.name()
                .equalsIgnoreCase(getUserAuth().get("user_type"));
    }

    /**
     * Unlike the checks above, these comparisons are case-sensitive. A stored "type_emp" makes
     * isEmpOrPartnerLogin true, yet getUserType returns null.
     */
    public CommonConstants.USER_TYPE getUserType() {
        String userType = getUserAuth().get("user_type");
        if (CommonConstants.USER_TYPE.TYPE_EMP.name().equals(userType)) {
            return CommonConstants.USER_TYPE.TYPE_EMP;
        }
        if (CommonConstants.USER_TYPE.TYPE_PARTNER.name().equals(userType)) {
            return CommonConstants.USER_TYPE.TYPE_PARTNER;
        }
        if (CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT.name().equals(userType)) {
            return CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT;
        }
        return null;
    }


    private long insert(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(AUTH_TABLE_COLUMN_KEY, key);
        values.put(AUTH_TABLE_COLUMN_VALUE, value);
        return db.insert(MI_USER_AUTH_TABLE, null, values);
    }

    private boolean isExist(SQLiteDatabase db, String key) {
        String[] cols = {"count(*) total"};
        // Same count-based existence test as the one in KeyValueService, run against the auth
        // table.
        Cursor cursor = db.query(MI_USER_AUTH_TABLE, cols, AUTH_TABLE_COLUMN_KEY + " = ?", new String[]{key}, null, null, null, null);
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
        values.put(AUTH_TABLE_COLUMN_VALUE, value);
        return db.update(MI_USER_AUTH_TABLE, values, AUTH_TABLE_COLUMN_KEY + "=?", new String[]{key});
    }

    /**
     * Returns true when the existence check and the write did not throw, and false when they did.
     * An empty key throws before any database work.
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

    /**
     * The nested holder defers creating the instance until getInstance needs it.
     */
    private static class UserAuthServiceHolder {
        private static final UserAuthService instance = new UserAuthService();
    }

}
