/*
 * Keeps a local SQLite cache of plugin records in pluginList.db under the app's files directory,
 * in one table for installable plugins and one for board entries. Each method that reads or writes
 * first calls initPluginDbManager, which opens the shared static connection once and creates both
 * tables if needed. closeDatabase drops that connection, so the next call reopens it. The list
 * methods queue their writes on a worker thread and return at once, while the single-record
 * methods run on the caller's thread against the same connection. Writes are upserts keyed on
 * plugin_id, where a lookup decides between update and insert.
 */
package com.mi.oa.pluginDeal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TaskUtil;

import java.io.File;
import java.util.List;

public class PluginDbManager {
    private static String TAG = "PluginDbManager";
    private static final String DB_NAME = "pluginList.db";
    private static String pluginTable = "mi_oa_plugin_table";
    private static String boardPluginTable = "mi_oa_board_plugin_table";
    private static String dbFilePath;
    /**
     * Shared connection for the whole process. It is null until initPluginDbManager succeeds, and
     * null again after closeDatabase.
     */
    private static SQLiteDatabase db;

    public static SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Locks on the class so that concurrent first calls open only one connection; while db is set,
     * later calls return at once. If createNewFile returns false, the method returns with db still
     * null. If createNewFile throws, the exception is printed and openDatabase then throws a
     * RuntimeException if the file is still missing.
     */
    public static void initPluginDbManager(Context context) {
        synchronized (PluginDbManager.class) {
            if (db != null) {
                return;
            }
            dbFilePath = context.getApplicationContext().getFilesDir() + File.separator + DB_NAME;
            File dbFile = new File(dbFilePath);
            if (!dbFile.exists()) {
                try {
                    if (!dbFile.createNewFile()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "plugin db has exist = " + dbFilePath);
            }
            db = openDatabase();
            // Both schemas use create table if not exists, so an existing file keeps its rows. A
            // column added to these strings later would not reach a table that already exists.
            initDataCacheTable(pluginTable, "id integer primary key,code_type varchar(2),plugin_id varchar(30),plugin_name varchar(40),apk_url varchar(255),package_name varchar(100),assets_apk_file varchar(60),version_code INTEGER, is_enable INTEGER, is_standalone INTEGER, apk_md5 varchar(254)");
            initDataCacheTable(boardPluginTable, "id integer primary key,plugin_id varchar(30),plugin_name varchar(40),start_page varchar(254),icon varchar(254),plugin_type INTEGER");
        }
    }

    /**
     * Errors from execSQL are printed and swallowed, so a failed create shows up only later, as
     * errors in queries on that table.
     */
    private static void initDataCacheTable(String tableName, String column) {
        try {
            String sql = "create table if not exists " + tableName + "(" + column + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting db to null makes the next initPluginDbManager call open a fresh connection instead
     * of reusing the closed one.
     */
    public static void closeDatabase() {
        if(db != null){
            db.close();
            db = null;
        }
    }

    /**
     * Called from initPluginDbManager after the file is in place, and returns the open connection
     * if there is one. SQLite treats the empty file made by createNewFile as a new database.
     */
    private static SQLiteDatabase openDatabase() {
        if(db == null){
            File dbFile = new File(dbFilePath);
            if (!dbFile.exists() || dbFile.isDirectory()) {
                throw new RuntimeException("SQLiteDatabase:" + dbFilePath + " not exists");

            }
            return SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        }else {
            return db;
        }
    }

    /**
     * Returns at once and does the writes on a worker thread. Entries missing a package name, apk
     * url or plugin id are skipped; React Native ones (code type "2") are kept too, since opening
     * their board reads their row.
     */
    public static void updatePluginInfo(final List<PluginInfoEntity> serverPlugins) {
        // A null or empty list queues no task.
        if (serverPlugins == null || serverPlugins.isEmpty()) {
            return;
        }
        TaskUtil.runTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                for (PluginInfoEntity pluginData : serverPlugins) {
                    String mPackage = pluginData.getPackageName();
                    String url = pluginData.getApkUrl();
                    if (!StringUtil.isEmpty(mPackage) && !StringUtil.isEmpty(url) &&
                            !StringUtil.isEmpty(pluginData.getPluginId())) {
                        updateOrInsertPlugin(pluginData);
                    }
                }
            }
        });
    }

    //只更新插件信息，有就更新没有就插入
    public static void updateOrInsertPlugin(PluginInfoEntity pluginData) {
        // Writes only code_type, plugin_name, package_name and the two flags, which are stored as
        // 1 or 0. apk_url, version_code, assets_apk_file and apk_md5 are not written here, so they
        // keep their old values on update and stay null on insert. plugin_id is added only on
        // insert, because on update the where clause already matches it. Any exception, including
        // one from the lookup, is printed and the record is skipped.
        initPluginDbManager(MainApplication.getMainApplication());
        try {
            ContentValues value = new ContentValues();
            value.put("code_type", pluginData.getCodeType());
            value.put("plugin_name", pluginData.getPluginName());
            value.put("package_name", pluginData.getPackageName());
            value.put("is_enable", pluginData.isEnabled() ? 1 : 0);
            value.put("is_standalone", pluginData.isStandalone() ? 1 : 0);
            if (pluginExists(pluginData)) {
                int result = db.update(pluginTable, value, "plugin_id=?", new String[]{pluginData.getPluginId()});
                LogUtil.d(TAG, "updatePlugin result: " + pluginData.toString() +" " + result);
            } else {
                value.put("plugin_id", pluginData.getPluginId());
                long result = db.insert(pluginTable, null, value);
                LogUtil.d(TAG, "insertPlugin result: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The query returns all columns, so column 0 is id, the first column in the schema. A match
     * counts only when that id is above zero: a row with id 3 gives true, and no row gives false.
     */
    private static boolean pluginExists(PluginInfoEntity pluginData) {
        LogUtil.d(TAG, "pluginExists statrt");
        initPluginDbManager(MainApplication.getMainApplication());
        Cursor cursor = db.query(pluginTable, null, "plugin_id=?", new String[]{pluginData.getPluginId()}, null, null, null, null);
        int count;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
            cursor.close();
            return count > 0;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns null when no row has this plugin_id or a read fails. Otherwise it returns an entity
     * with id, code type, name, package name and the two flags, where only a stored 1 maps to
     * true. apk_url and version_code are not read back.
     */
    public static PluginInfoEntity getPlugin(String pluginId) {
        initPluginDbManager(MainApplication.getMainApplication());
        PluginInfoEntity pluginInfoData = new PluginInfoEntity();
        Cursor cursor = null;
        try {
            cursor = db.query(pluginTable, null, "plugin_id=?", new String[]{pluginId}, null, null, null, null);
            // plugin_id is not unique in the schema, so if several rows share it only the first
            // one read is used.
            if (cursor.moveToNext()) {
                pluginInfoData.setPluginId(pluginId);
                pluginInfoData.setCodeType(cursor.getString(cursor.getColumnIndex("code_type")));
                pluginInfoData.setPluginName(cursor.getString(cursor.getColumnIndex("plugin_name")));
                pluginInfoData.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                int isEnable = cursor.getInt(cursor.getColumnIndex("is_enable"));
                if (isEnable == 1) {
                    pluginInfoData.setEnabled(true);
                } else {
                    pluginInfoData.setEnabled(false);

                }

                int isStandAlone = cursor.getInt(cursor.getColumnIndex("is_standalone"));
                if (isStandAlone == 1) {
                    pluginInfoData.setStandalone(true);
                } else {
                    pluginInfoData.setStandalone(false);

                }
                cursor.close();
                return pluginInfoData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Returns the number of rows removed, or -1 without touching the table when TextUtil reports
     * packageName empty. Rows are matched by package_name, so every record with that package is
     * removed.
     */
    public static int deletePluginInfoByPackageName(String packageName) {
        initPluginDbManager(MainApplication.getMainApplication());

        if (!TextUtil.isEmpty(packageName)) {
            return db.delete(pluginTable, "package_name = ?", new String[]{packageName});
        }
        return -1;
    }
    /**
     * Queues one worker task that upserts each entry in list order, with no field checks. A null
     * list returns at once; an empty one queues a task that does nothing.
     */
    public static void updateOrInsertBoardPlugin(final List<BaseBoardEntity> baseBoardDataList) {
        if (baseBoardDataList == null){
            return;
        }
        TaskUtil.runTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                for(BaseBoardEntity boardData:baseBoardDataList){
                    updateOrInsertBoardPlugin(boardData);
                }
            }
        });
    }

    /**
     * There is no try/catch here, so an SQLite error leaves the loop in the worker task and the
     * entries after it in the list are not written. plugin_id is also written on update, with the
     * same value the row is matched on.
     */
    private static void updateOrInsertBoardPlugin(BaseBoardEntity boardData) {
        initPluginDbManager(MainApplication.getMainApplication());
        ContentValues value = new ContentValues();
        value.put("plugin_id", boardData.getPluginId());
        value.put("plugin_name", boardData.getName());
        value.put("start_page", boardData.getStartPage());
        value.put("icon", boardData.getIcon_v3());
        value.put("plugin_type", boardData.getPluginType());

        if (pluginExists(boardData)) {
            int result = db.update(boardPluginTable, value, "plugin_id=?", new String[]{boardData.getPluginId()});
            LogUtil.d(TAG, "updateBoardPluginData: " + boardData.toString() + " " + result);
        }else {
            long result = db.insert(boardPluginTable, null, value);
            LogUtil.d(TAG, "insertBoardPluginData: " + boardData.toString() + " " + result);
        }
    }

    /**
     * Same check as the plugin-table version, but on boardPluginTable, whose first column is also
     * id.
     */
    private static boolean pluginExists(BaseBoardEntity boardData) {
        LogUtil.d(TAG, "pluginExists statrt");
        initPluginDbManager(MainApplication.getMainApplication());
        Cursor cursor = db.query(boardPluginTable, null, "plugin_id=?", new String[]{boardData.getPluginId()}, null, null, null, null);
        int count;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
            cursor.close();
            return count > 0;
        }
        cursor.close();
        return false;
    }

}
