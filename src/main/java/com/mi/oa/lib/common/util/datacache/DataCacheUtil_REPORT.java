package com.mi.oa.lib.common.util.datacache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.SQLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cache of the morning report. A query map names the table in "table" ("daily": keyed by lifnr
 * and date; "lifnr": the factory list, one row) and holds the key columns with their values.
 * initDataCacheReport must run before any other method here.
 */
public class DataCacheUtil_REPORT {
    private static final String DATA_COL = "data";
    private static final String RECORDDATE_COL = "record_date";
    private static final String TABLE_KEY = "table";

    /** Table names by the "table" value of a query; set by initDataCacheReport. */
    public static String DailyTableName;
    public static String LifnrTableName;

    public static void initDataCacheReport(String loginName) {
        // The names start with table_<login name> so cleanDataCache ages them out too.
        DailyTableName = "table_" + loginName + "_report_daily";
        LifnrTableName = "table_" + loginName + "_report_lifnr";
        SQLUtils.initDataCacheTable(DailyTableName,
                "id integer primary key autoincrement, data TEXT, lifnr varchar(32), date varchar(20), record_date varchar(20)");
        SQLUtils.initDataCacheTable(LifnrTableName,
                "id integer primary key autoincrement, data TEXT, record_date varchar(20)");
    }

    private static String tableName(Map<String, String> params) {
        return "lifnr".equals(params.get(TABLE_KEY)) ? LifnrTableName : DailyTableName;
    }

    /**
     * The WHERE clause and its arguments from every entry but "table".
     */
    private static String where(Map<String, String> params, List<String> args) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TABLE_KEY.equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Inserts data; an existing row is overwritten only when update is true.
     */
    public static void mergeData(Boolean update, String data, Map<String, String> params) {
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            String currentDate = DateUtils.getCurrentDateString();
            List<String> args = new ArrayList<>();
            String where = where(params, args);
            ContentValues values = new ContentValues();
            values.put(DATA_COL, data);
            values.put(RECORDDATE_COL, currentDate);
            if (dataExists(db, params)) {
                if (update) {
                    db.update(tableName(params), values, where, args.toArray(new String[0]));
                }
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TABLE_KEY.equals(entry.getKey())) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
                db.insert(tableName(params), null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
    }

    /**
     * Returns {data, record_date} of the matching row, or null when there is none or the query
     * fails.
     */
    public static String[] getData(Map<String, String> params) {
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            List<String> args = new ArrayList<>();
            Cursor c = db.query(tableName(params), new String[]{DATA_COL, RECORDDATE_COL},
                    where(params, args), args.toArray(new String[0]), null, null, null, null);
            if (!c.moveToNext()) {
                c.close();
                return null;
            }
            String[] result = new String[]{c.getString(0), c.getString(1)};
            c.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            SQLUtils.closeDatabase(db);
        }
    }

    private static boolean dataExists(SQLiteDatabase db, Map<String, String> params) {
        List<String> args = new ArrayList<>();
        Cursor c = db.query(tableName(params), new String[]{"count(*)"},
                where(params, args), args.toArray(new String[0]), null, null, null, null);
        boolean exists = c.moveToNext() && c.getInt(0) > 0;
        c.close();
        return exists;
    }

    public static boolean dataExists(Map<String, String> params) {
        SQLiteDatabase db = null;
        try {
            db = SQLUtils.openDatabase();
            return dataExists(db, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SQLUtils.closeDatabase(db);
        }
        return false;
    }
}
