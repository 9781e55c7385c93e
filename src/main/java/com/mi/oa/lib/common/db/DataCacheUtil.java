/*
 * Caches text payloads for three kinds of page data in per-user SQLite tables, and stamps each row
 * with the date it was written. Each nested class keeps its table name in a static field, so its
 * init method must run with a login name before any other call on that class. Every public method
 * opens the database through SQLUtils and closes it in finally; the private helpers only run on
 * the connection they are given. mergeData checks whether a key exists and then inserts, or
 * updates only when asked; getData returns the data and record date, or null. cleanDataCache
 * deletes the current user's rows whose record date is older than MAX_CACHE_DAY days.
 */
package com.mi.oa.lib.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.SQLUtils;

import java.util.ArrayList;

/**
 * 页面缓存
 *
 */
public class DataCacheUtil {
    /**
     * SQLite's catalog table; its rows with type 'table' give the names of all tables in the
     * database.
     */
    public static String MasterTableName = "sqlite_master";
    /**
     * Age limit in days for cached rows; with 5, rows stamped before the date five days ago are
     * removed.
     */
    private static final int MAX_CACHE_DAY = 5;

    
    /**
     * 依靠记录时间来自动清楚缓存(MAX_CACHE_DAY天之前的)
     */
    public static void cleanDataCache() {
    	// Declared outside the try so the finally block can close it even when opening or querying
    	// throws.
    	SQLiteDatabase db = null ;
        try {
			db = SQLUtils.openDatabase();
			// 清除当前用户缓存表中 MAX_CACHE_DAY 天之前的记录
            final Cursor c = db.query(MasterTableName,
                    new String[]{"name"},
                    "type=?",
                    new String[]{"table"},
                    null, null, null, null);
            // Names are collected first and deleted only after the cursor is closed, so the
            // catalog is not read while tables change.
            ArrayList<String> cleantables = new ArrayList<String>();
            String login_name = UserAuthService.getInstance().getUserAuth().get("login_name");
            while (c.moveToNext()) {
                String tablename = c.getString(0);
                // Matches the names built by the init methods below, which are "table_" plus the
                // login name plus a suffix such as "_sop".
                if(tablename.startsWith("table_"+login_name) ){
                    	cleantables.add(tablename);
                }
            }
            c.close();
            if (cleantables.size() > 0) {
                int clen = cleantables.size();
                // A negative offset moves back from today; with MAX_CACHE_DAY 5 this is the date
                // string five days earlier.
                String minDate = DateUtils.getAddDayString(-MAX_CACHE_DAY);
                for (int i = 0; i < clen; i++) {
                    // record_date is a varchar column, so this compares text. The cutoff is right
                    // only while DateUtils returns date strings whose text order matches date
                    // order.
                    db.delete(cleantables.get(i), "record_date<?", new String[]{minDate});
                }
            }
		} catch (Exception e) {
			// Any failure is logged and swallowed, so cleanup is best effort and never reaches the
			// caller.
			LogUtil.d("DataCacheUtil", "cleanDataCache 发生异常 !") ;
			e.printStackTrace(); ;
		}finally{
			SQLUtils.closeDatabase(db) ;
		}
    }


    /**
     * Cache of payloads keyed by a single year_and_month value, one row per key.
     */
    public static class SOP {
        private static final String DATA_COL = "data";
        private static final String RECORDDATE_COL = "record_date";
        /**
         * Null until initDataCacheSop runs; every query and write in this class uses it.
         */
        public static String TableName;

        public  static void initDataCacheSop(String loginName) {
        	// For example, login name "u1" gives the table "table_u1_sop".
        	TableName = "table_" + loginName + "_sop";
        	// year_and_month is declared varchar(8) but is written and queried from an int. The
        	// column's text affinity stores it as its decimal text, which is what the query
        	// arguments bind.
        	SQLUtils.initDataCacheTable(TableName,
                    "id integer primary key autoincrement, data TEXT, year_and_month varchar(8), record_date varchar(20)");
        }

        /**
         * 插入数据；已存在时仅在 update 为 true 时覆盖
         */
        public static void mergeData(Boolean update, int year_and_month, String data) {
        	SQLiteDatabase db = null ;
        	try {
        		db = SQLUtils.openDatabase();
        		String currentDate = DateUtils.getCurrentDateString();

                // The existence check and the write use the same open connection, but they do not
                // run inside a transaction.
                if (dataExists(db, year_and_month) == true) {
                    // When update is false, an existing row is left as it is, including its
                    // record_date.
                    if (update) {
                        updateData(db, year_and_month, data, currentDate);
                    }
                } else {
                    insertData(db, year_and_month, data, currentDate);
                }
				
			} catch (Exception e) {
				e.printStackTrace(); ;
			}finally{
				SQLUtils.closeDatabase(db) ;
			}
        }

        public static String[] getData(int year_and_month) {
            Cursor c = null;
            // Placeholder values that are overwritten by the row; a caller never sees them,
            // because a missing row returns null.
            String[] result = new String[]{"", ""};
            SQLiteDatabase db = null ;
            try {
            	db = SQLUtils.openDatabase();
                c = db.query(
                        TableName,
                        new String[]{DATA_COL, RECORDDATE_COL},
                        "year_and_month=?",
                        new String[]{String.valueOf(year_and_month)},
                        null, null, null, null);

                // No matching row gives null rather than an array, and so does any exception
                // below. Callers must check for null.
                if (!c.moveToNext()) {
                    c.close();
                    return null;
                }
                // Only the first row is read. mergeData inserts only when no row exists, so a key
                // holds at most one row written through this class.
                result[0] = c.getString(0);
                result[1] = c.getString(1);
                c.close();
			} catch (Exception e) {
				e.printStackTrace(); ;
				return null;
			}finally{
				SQLUtils.closeDatabase(db) ;
			}
            return result;
        }


        /**
         * count(*) always returns one row, so the false branch below covers only a cursor with no
         * rows.
         */
        private static boolean dataExists(SQLiteDatabase db, int year_and_month) {
            Cursor c = db.query(
                    TableName,
                    new String[]{"count(*)"},
                    "year_and_month=?",
                    new String[]{String.valueOf(year_and_month)},
                    null, null, null, null);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                c.close();
                return count > 0;
            }
            c.close();
            return false;
        }
        /**
         * Opens its own connection. An error also returns false, so a failure looks the same as a
         * missing key.
         */
        public static boolean dataExists(int year_and_month) {
        	SQLiteDatabase db = null ;
        	try {
				db = SQLUtils.openDatabase() ;
				return dataExists(db, year_and_month) ;
			} catch (Exception e) {
				e.printStackTrace(); ;
			}finally{
				SQLUtils.closeDatabase(db) ;
			}
        	return false ;
        }
        /**
         * Returns the new row id, or -1 when the insert fails; mergeData ignores the result.
         */
        private static long insertData(SQLiteDatabase db, int year_and_month, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put(RECORDDATE_COL, date_str);
            values.put("year_and_month", year_and_month);
            return db.insert(TableName, null, values);
        }

        /**
         * Only data and record_date change. Refreshing record_date restarts the row's age for
         * cleanDataCache.
         */
        private static void updateData(SQLiteDatabase db, int year_and_month, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put(RECORDDATE_COL, date_str);
            db.update(
                    TableName,
                    values,
                    "year_and_month=?",
                    new String[]{String.valueOf(year_and_month)});
        }
    }


    /**
     * Cache keyed by type, day, week, month and year together; a row matches only when all five
     * are equal.
     */
    public static class PSI {
        private static final String DATA_COL = "data";
        private static final String RECORDDATE_COL = "record_date";
        public static String TableName;

        /**
         * Must run before any other PSI call; for example, login name "u1" gives "table_u1_psi".
         */
        public static void initDataCachePsi(String loginName) {
        	TableName = "table_" + loginName + "_psi";
        	SQLUtils.initDataCacheTable(TableName,
                "id integer primary key autoincrement, data TEXT, day INTEGER, week INTEGER, month INTEGER, year INTEGER, type varchar(2), record_date varchar(20)");
        }

        /**
         * Same insert-or-update flow as SOP.mergeData, with the five-field key.
         */
        public static void mergeData(Boolean update, String type, int day, int week, int month,
                                     int year, String data) {
            SQLiteDatabase db = null ;
            try {
            	db = SQLUtils.openDatabase();
                String nowtime = DateUtils.getCurrentDateString();
                if (dataExists(db, type, day, week, month, year) == true) {
                    if (update) {
                        updateData(db, type, day, week, month, year, data, nowtime);
                    }
                } else {
                    insertData(db, type, day, week, month, year, data, nowtime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                SQLUtils.closeDatabase(db) ;
            }
        }

        public static String[] getData(
                String type, int day, int week, int month, int year) {
            Cursor c = null;
            String[] result = new String[]{"", ""};
            SQLiteDatabase db = null ;
            try {
            	db = SQLUtils.openDatabase();
                // The int fields are bound as strings. SQLite converts them to integers for the
                // INTEGER columns, so day 3 bound as "3" matches a stored 3.
                c = db.query(
                        TableName,
                        new String[]{DATA_COL, RECORDDATE_COL},
                        "day=? AND week=? AND month=? AND year=? AND type=?",
                        new String[]{
                                String.valueOf(day),
                                String.valueOf(week),
                                String.valueOf(month),
                                String.valueOf(year),
                                type
                                },
                        null, null, null, null);
                // Returns null when the key is missing or when any exception occurs.
                if (!c.moveToNext()) {
                    c.close();
                    return null;
                }
                result[0] = c.getString(0);
                result[1] = c.getString(1);
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally{
                SQLUtils.closeDatabase(db) ;
            }
            return result;
        }

        /**
         * The where clause and argument order must stay the same as in getData and updateData, or
         * lookups and writes will address different rows.
         */
        private static boolean dataExists(SQLiteDatabase db, String type, int day, int week, int month, int year) {
            Cursor c = db.query(
                    TableName,
                    new String[]{"count(*)"},
                    "day=? AND week=? AND month=? AND year=? AND type=?",
                    new String[]{
                            String.valueOf(day),
                            String.valueOf(week),
                            String.valueOf(month),
                            String.valueOf(year),
                            type
                    },
                    null, null, null, null);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                c.close();
                return count > 0;
            }
            c.close();
            return false;
        }
        /**
         * Returns false both when the row is missing and when the database call fails.
         */
        public static boolean dataExists(String type, int day, int week,int month, int year) {
        	SQLiteDatabase db = null ;
            try {
                db = SQLUtils.openDatabase() ;
                return dataExists(db, type, day, week, month, year) ;
            } catch (Exception e) {
                e.printStackTrace(); ;
            }finally{
                SQLUtils.closeDatabase(db) ;
            }
            return false ;
        }
        /**
         * Writes all key columns with the payload; record_date comes from mergeData's current date
         * string.
         */
        private static long insertData(SQLiteDatabase db, String type, int day, int week, int month,
                                       int year, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put(RECORDDATE_COL, date_str);
            values.put("day", day);
            values.put("week", week);
            values.put("month", month);
            values.put("year", year);
            values.put("type", type);
            return db.insert(TableName, null, values);
        }

        /**
         * The key columns stay fixed; only the payload and its timestamp are replaced.
         */
        private static void updateData(SQLiteDatabase db, String type, int day, int week,
                                       int month, int year, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put(RECORDDATE_COL, date_str);

            db.update(
                    TableName,
                    values,
                    "day=? AND week=? AND month=? AND year=? AND type=?",
                    new String[]{
                            String.valueOf(day),
                            String.valueOf(week),
                            String.valueOf(month),
                            String.valueOf(year),
                            type
                    });
        }
    }

    /**
     * Cache keyed by type, year, month and day, one row per combination written through mergeData.
     */
    public static class ACDAILY {
        private static final String DATA_COL = "data";
        private static final String RECORDDATE_COL = "record_date";
        public static String TableName;

        /**
         * Must run before other ACDAILY calls; for example, login name "u1" gives
         * "table_u1_acdaily".
         */
        public static void initDataCacheAcdaily(String login_name) {
            TableName = "table_" + login_name + "_acdaily";
            SQLUtils.initDataCacheTable(TableName, 
                    "id integer primary key autoincrement, data TEXT, type varchar(2), year INTEGER,month INTEGER,day INTEGER,record_date varchar(20)");
        }

        /**
         * Takes year, month and day in that order, unlike PSI, which takes day first.
         */
        public static void mergeData(Boolean update, String type, int year, int month,
                                     int day, String data) {
            SQLiteDatabase db = null ;
            try {
            	db = SQLUtils.openDatabase();
                String nowtime = DateUtils.getCurrentDateString();
                if (dataExists(db, type, year, month, day) == true) {
                    if (update) {
                        updateData(db, type, year, month, day, data, nowtime);
                    }
                } else {
                    insertData(db, type, year, month, day, data, nowtime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                SQLUtils.closeDatabase(db) ;
            }
        }

        public static String[] getData(
                String type, int year, int month, int day) {
        	SQLiteDatabase db = null ;
            Cursor c = null;
            String[] result = new String[]{"", ""};
            try {
            	db = SQLUtils.openDatabase();
                // The trailing spaces in the selection string do not affect the match.
                c = db.query(
                        TableName,
                        new String[]{DATA_COL, RECORDDATE_COL},
                        "type=? AND year=? AND month=? AND day=?  ",
                        new String[]{type, String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                        null, null, null, null);
                // Null means either no cached row or a failed query.
                if (!c.moveToNext()) {
                    c.close();
                    return null;
                }
                result[0] = c.getString(0);
                result[1] = c.getString(1);
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally{
				SQLUtils.closeDatabase(db) ;
			}
            return result;
        }

        /**
         * Uses the same four-field key and argument order as getData and updateData.
         */
        private static boolean dataExists(SQLiteDatabase db, String type, int year, int month, int day) {
            Cursor c = db.query(
                    TableName,
                    new String[]{"count(*)"},
                    "type=? AND year=? AND month=? AND day=? ",
                    new String[]{type, String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                    null, null, null, null);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                c.close();
                return count > 0;
            }
            c.close();
            return false;
        }
        public static boolean dataExists(String type, int year, int month, int day) {
        	SQLiteDatabase db = null ;
        	try {
        		db = SQLUtils.openDatabase();
        		// Passes the helper's result through unchanged; any exception falls through to
        		// false after the connection is closed.
        		if (dataExists(db, type, year, month, day) == true) {
        			return true ;
                } else {
                	return false ;
                }
			} catch (Exception e) {
				e.printStackTrace(); ;
			}finally{
				SQLUtils.closeDatabase(db) ;
			}
        	return false ;
        }
        /**
         * The column values mirror the key used by dataExists, so a later merge finds this row.
         */
        private static long insertData(SQLiteDatabase db, String type, int year, int month,
                                       int day, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("year", year);
            values.put("month", month);
            values.put("day", day);
            values.put(DATA_COL, data);
            values.put(RECORDDATE_COL, date_str);
            return db.insert(TableName, null, values);

        }

        /**
         * Only data and record_date change, which also restarts the row's age for cleanDataCache.
         */
        private static void updateData(SQLiteDatabase db, String type, int year, int month,
                                       int day, String data, String date_str) {
            ContentValues values = new ContentValues();
            values.put(DATA_COL, data);
            values.put(RECORDDATE_COL, date_str);
            db.update(
                    TableName,
                    values,
                    "type=? AND year=? AND month=? AND day=?",
                    new String[]{type, String.valueOf(year), String.valueOf(month), String.valueOf(day)});
        }
    }
}
