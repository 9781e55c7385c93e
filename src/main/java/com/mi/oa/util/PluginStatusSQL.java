/*
 * Keeps plugin bookkeeping in a private SQLite file, plugin.db, which holds three tables: plugin
 * metadata keyed by plugin_id, built-in APK status keyed by assets_apk_file, and download status
 * and progress keyed by apk_url. initPluginSQL opens the one static database handle and creates
 * the tables, and every other method reads or writes through that handle, so initPluginSQL must
 * run first. Each merge method looks up a row by the entity's key, then updates that row or
 * inserts a new one. The reset methods move unfinished download and install states back to waiting
 * states, and the getters turn rows back into entity objects.
 */
package com.mi.oa.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.oa.entity.AssetPluginEntity;
import com.mi.oa.entity.DownloadPluginEntity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginStatusSQL {
    private static String TAG = "PluginStatusSQL";
    /**
     * Shared handle for all methods; it stays null until initPluginSQL runs and again after
     * closeDatabase, and any query made while it is null throws NullPointerException.
     */
    private static SQLiteDatabase db;
    /**
     * Absolute path of plugin.db under the app's files directory, set by initPluginSQL and read by
     * openDatabase.
     */
    private static String DB_FILE = "";
    private static final String DB_NAME = "plugin.db";
    private static String pluginList = "mi_plugin_list";
    private static String assetsPlugin = "mi_assets_plugin";
    private static String downloadPlugin = "mi_download_plugin";
    /**
     * Returns at once if a handle is already open, so repeated calls neither reopen the file nor
     * re-run table creation; after closeDatabase a new call opens it again.
     */
    public static void initPluginSQL(Context context){
        if (null != db) {
            return;
        }
        // The application context is used, so the path does not depend on the caller's component.
        DB_FILE = context.getApplicationContext().getFilesDir() + File.separator + DB_NAME;
        if (DB_FILE == null || "".equals(DB_FILE)) {
            throw new IllegalArgumentException(
                    "Please execute SQLUtils.init(context) first.");
        }
        LogUtil.d(TAG, "插件维护表名是： " + "" + DB_FILE);
        File myFile = new File(DB_FILE);
        // Creating an empty file here lets openDatabase pass its existence check; if creation
        // fails, the stack trace is printed and openDatabase then throws its RuntimeException.
        if (!myFile.exists()) {
            LogUtil.d(TAG, "DB_FILE not exist = " + "" + DB_FILE);
            try {
                myFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LogUtil.d(TAG, "DB_FILE has exist = " + "" + DB_FILE);
        }
        db = openDatabase();
        LogUtil.d("rewrwerwerwer", "mainDb 地址: " + db.hashCode());
        // 插件表
        String plugin = "id integer primary key,"
                + "code_type varchar(2),"
                + "plugin_id varchar(30)," // 插件id
                + "plugin_name varchar(40)," //插件名称
                + "apk_url varchar(255)," // 插件更新的url
                + "package_name varchar(100)," // 插件apk包名
                + "assets_apk_file varchar(60)," // 内置插件名称
                + "version_code INTEGER," // 版本号
                + "is_enable INTEGER," // 是否可用
                + "is_standalone INTEGER," // 是否独立运行
                + "apk_md5 varchar(254)"; // apk md5 值

        // 内置apk状态
        String assetsFile = "id integer primary key,"
                + "assets_apk_file varchar(60)," // 内置插件名称
                + "status INTEGER"; // 插件状态

        // 下载插件状态
        String downPlugin = "id integer primary key,"
                + "apk_url varchar(255)," // 插件更新的url
                + "status INTEGER," // 插件下载状态
                + "progress INTEGER"; // 插件下载进度

        // Table creation runs in this order on every fresh open, but because of "if not exists" it
        // only changes a database that lacks the table.
        initDataCacheTable(pluginList, plugin); // 插件表
        initDataCacheTable(assetsPlugin, assetsFile); // 内置apk状态
        initDataCacheTable(downloadPlugin, downPlugin); // 下载插件状态

    }

    /**
     * Wraps the column list in a create-if-not-exists statement; an existing table keeps its rows
     * and its old columns even when the column string changes, and SQL errors are printed instead
     * of thrown.
     */
    private static void initDataCacheTable(String tableName,String str) {
        try {
            String plugin = "create table if not exists " + tableName + "("
                    + str + ")";
            db.execSQL(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing also clears the static handle, which is what lets initPluginSQL open the database
     * again later.
     */
    public static void closeDatabase() {
        if (null != db) {
            db.close();
            db = null;
        }

    }

    /**
     * Returns the current handle if there is one; otherwise it requires DB_FILE to be an existing
     * regular file and opens it, creating the database schema inside the empty file.
     */
    private static SQLiteDatabase openDatabase() {

        if (null == db) {
            LogUtil.d(TAG, "openDatabase DB_FILE:" + DB_FILE);
            File file = new File(DB_FILE);
            if (!file.exists() || file.isDirectory()) {
                throw new RuntimeException("SQLiteDatabase:" + DB_FILE
                        + " not exists");
            }
            return SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
        } else {
            return db;
        }

    }



    /**
     * Upsert keyed by apk_url: an existing row gets only its status and progress rewritten, and
     * any exception during the check or write is printed and dropped, so callers get no failure
     * signal.
     */
    public static void mergeDownloadPlugin(DownloadPluginEntity downloadPluginEntity) {
        try {
            if (downloadPluginPluginExists(downloadPluginEntity)) {
                updateDownloadPluginData(downloadPluginEntity);

            } else {
                insertDownloadPlugin(downloadPluginEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed by assets_apk_file; an existing row gets only its status replaced, and errors
     * are printed, not rethrown.
     */
    public static void mergeAssetsPlugin(AssetPluginEntity assetPlugin) {
        try {
            if (assetsPluginExists(assetPlugin)) {
                updateAssetsFileData(assetPlugin);

            } else {
                insertAssetsPlugin(assetPlugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed by plugin_id; because updatePluginData writes only three columns, the name,
     * package, code type, flags and md5 of an existing row keep the values from its first insert.
     */
    public static void mergePlugin(PluginInfoEntity pluginInfoEntity) {
        try {
            if (pluginExists(pluginInfoEntity)) {
                updatePluginData(pluginInfoEntity);
            } else {
                insertPlugin(pluginInfoEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every column except id, which SQLite assigns; the booleans are stored as 1 or 0 so
     * getAllPlugin and getPlugin can test them against 1.
     */
    private static long insertPlugin(PluginInfoEntity pluginInfoEntity) {
        LogUtil.d(TAG, "insertPlugin start");
        ContentValues values = new ContentValues();
        values.put("code_type", pluginInfoEntity.getCodeType());
        values.put("plugin_id",pluginInfoEntity.getPluginId());
        values.put("plugin_name",pluginInfoEntity.getPluginName());
        values.put("apk_url", pluginInfoEntity.getApkUrl());// 插件url
        values.put("package_name", pluginInfoEntity.getPackageName());// 插件apk包名
        values.put("assets_apk_file", pluginInfoEntity.getAssetsApkFile());
        values.put("version_code", pluginInfoEntity.getVersionCode());
        values.put("is_enable", pluginInfoEntity.isEnabled() ? 1 : 0);// 是否可用
        values.put("is_standalone", pluginInfoEntity.isStandalone() ? 1 : 0);
        values.put("apk_md5", pluginInfoEntity.getApkMd5());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long insert = db.insert(pluginList, null, values); //取出返回值，看是否插入成功
        LogUtil.d(TAG, "insertPlugin result: " + insert);
        return insert;
    }

    private static long insertAssetsPlugin(AssetPluginEntity assetPlugin) {
        ContentValues values = new ContentValues();
        values.put("assets_apk_file", assetPlugin.getAssetsPlugin());
        values.put("status", assetPlugin.getStatus());
        return db.insert(assetsPlugin, null, values);
    }

    private static long insertDownloadPlugin(DownloadPluginEntity downloadPlugin) {
        ContentValues values = new ContentValues();
        values.put("apk_url",
                downloadPlugin.getApkUrl());
        values.put("status", downloadPlugin.getStatus());
        values.put("progress", downloadPlugin.getProgress());
        return db.insert(PluginStatusSQL.downloadPlugin, null, values);

    }

    /**
     * Changes the status of each row whose assets_apk_file equals the entity's name; it only runs
     * on the path where that row was found.
     */
    private static void updateAssetsFileData(AssetPluginEntity assetPlugin) {
        ContentValues values = new ContentValues();
        values.put("status", assetPlugin.getStatus());
        db.update(assetsPlugin, values,
                "assets_apk_file=?",
                new String[]{assetPlugin.getAssetsPlugin()});
    }

    /**
     * Rewrites status and progress on every row with the same apk_url; both the merge path and
     * setDownPluginStatus use it.
     */
    private static void updateDownloadPluginData(DownloadPluginEntity downloadPlugin) {
        ContentValues values = new ContentValues();
        values.put("status", downloadPlugin.getStatus());
        values.put("progress", downloadPlugin.getProgress());
        db.update(PluginStatusSQL.downloadPlugin, values, "apk_url=?",
                new String[]{downloadPlugin.getApkUrl()});
    }

    /**
     * Updates only apk_url, assets_apk_file and version_code on the rows matching plugin_id.
     */
    private static void updatePluginData(PluginInfoEntity pluginInfoEntity) {
        LogUtil.d(TAG, "updatePluginData start");
        ContentValues values = new ContentValues();
        values.put("apk_url", pluginInfoEntity.getApkUrl());// 插件url
        values.put("assets_apk_file", pluginInfoEntity.getAssetsApkFile());
        values.put("version_code", pluginInfoEntity.getVersionCode());
        db.update(pluginList, values,
                "plugin_id=?",
                new String[]{pluginInfoEntity.getPluginId()});
    }

    /**
     * Selects all columns of the rows with this apk_url and reports whether one came back.
     */
    private static boolean downloadPluginPluginExists(DownloadPluginEntity downloadPlugin) {
        Cursor cursor = db.query(PluginStatusSQL.downloadPlugin, null,
                "apk_url=?",
                new String[]{downloadPlugin.getApkUrl()}, null, null, null,
                null);
        if (cursor.moveToNext()) {
            // With a null projection, column 0 is the table's first column, id, so a found row
            // counts as existing only when its id is above zero; an empty cursor gives false.
            int count = cursor.getInt(0);
            cursor.close();
            return count <= 0 ? false : true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Same rule as the download check: true only when a row with this assets_apk_file exists and
     * its id, column 0, is positive.
     */
    private static boolean assetsPluginExists(AssetPluginEntity assetPlugin) {
        Cursor cursor = db.query(assetsPlugin, null,
                "assets_apk_file=?",
                new String[]{assetPlugin.getAssetsPlugin()}, null, null, null,
                null);

        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count <= 0 ? false : true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * True only when a row with this plugin_id exists and its id, column 0, is positive;
     * mergePlugin depends on this to avoid duplicate inserts.
     */
    private static boolean pluginExists(PluginInfoEntity pluginInfoEntity) {
        LogUtil.d(TAG, "pluginExists statrt");
        Cursor cursor = db.query(pluginList, null,
                "plugin_id=?",
                new String[]{pluginInfoEntity.getPluginId()}, null, null, null,
                null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count <= 0 ? false : true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * Reads every download row in the cursor's order and returns an empty list, never null, when
     * the table is empty.
     */
    public static List<DownloadPluginEntity> getAllDownPlugin() {
        List<DownloadPluginEntity> list = new ArrayList<>();
        Cursor cursor = db.query(PluginStatusSQL.downloadPlugin, null, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            DownloadPluginEntity downPlugin = new DownloadPluginEntity();
            // Columns are looked up by name, so the mapping does not depend on the column order in
            // the schema.
            downPlugin.setApkUrl(cursor.getString(cursor.getColumnIndex("apk_url")));
            downPlugin.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            downPlugin.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
            list.add(downPlugin);
        }
        cursor.close();
        return list;
    }

    public static List<AssetPluginEntity> getAssetsPlugin() {
        List<AssetPluginEntity> list = new ArrayList<>();
        Cursor cursor = db.query(assetsPlugin, null, null, null,
                null, null, null, null);
        while (cursor.moveToNext()){
            AssetPluginEntity assetsPlugin = new AssetPluginEntity();
            assetsPlugin.setAssetsPlugin(cursor.getString(cursor.getColumnIndex("assets_apk_file")));
            assetsPlugin.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            list.add(assetsPlugin);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every plugin row; apk_md5 is stored but not read back here, so the returned entities
     * leave it unset.
     */
    public static List<PluginInfoEntity> getAllPlugin(){
        List<PluginInfoEntity> list = new ArrayList<>();
        Cursor cursor = db.query(pluginList, null, null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            PluginInfoEntity pluginInfoEntity = new PluginInfoEntity();
            pluginInfoEntity.setPluginId(cursor.getString(cursor.getColumnIndex("plugin_id")));
            pluginInfoEntity.setCodeType(cursor.getString(cursor.getColumnIndex("code_type")));
            pluginInfoEntity.setApkUrl(cursor.getString(cursor.getColumnIndex("apk_url")));
            pluginInfoEntity.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            pluginInfoEntity.setPluginName(cursor.getString(cursor.getColumnIndex("plugin_name")));
            pluginInfoEntity.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
            pluginInfoEntity.setAssetsApkFile(cursor.getString(cursor.getColumnIndex("assets_apk_file")));
            // Any stored value other than 1, including null read as 0, maps to false.
            if (cursor.getInt(cursor.getColumnIndex("is_enable")) == 1) {
                pluginInfoEntity.setEnabled(true);
            } else {
                pluginInfoEntity.setEnabled(false);
            }
            if (cursor.getInt(cursor.getColumnIndex("is_standalone")) == 1) {
                pluginInfoEntity.setStandalone(true);
            } else {
                pluginInfoEntity.setStandalone(false);
            }
            list.add(pluginInfoEntity);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first row matching pluginId, or null when there is no match or the query throws;
     * the entity built before the query is discarded in those cases.
     */
    public static PluginInfoEntity getPlugin(String pluginId) {
        PluginInfoEntity pluginInfoEntity = new PluginInfoEntity();
        try{
            Cursor cursor = db.query(pluginList, null,
                    "plugin_id=?", new String[] { pluginId },
                    null, null, null, null);
            if (cursor.moveToNext()) {
                // The id comes from the argument rather than the cursor, since the query already
                // matched on it.
                pluginInfoEntity.setPluginId(pluginId);
                pluginInfoEntity.setCodeType(cursor.getString(cursor.getColumnIndex("code_type")));
                pluginInfoEntity.setApkUrl(cursor.getString(cursor.getColumnIndex("apk_url")));
                pluginInfoEntity.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
                pluginInfoEntity.setPluginName(cursor.getString(cursor.getColumnIndex("plugin_name")));
                pluginInfoEntity.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                pluginInfoEntity.setAssetsApkFile(cursor.getString(cursor.getColumnIndex("assets_apk_file")));
                if (cursor.getInt(cursor.getColumnIndex("is_enable")) == 1) {
                    pluginInfoEntity.setEnabled(true);
                } else {
                    pluginInfoEntity.setEnabled(false);
                }
                if (cursor.getInt(cursor.getColumnIndex("is_standalone")) == 1) {
                    pluginInfoEntity.setStandalone(true);
                } else {
                    pluginInfoEntity.setStandalone(false);
                }
                cursor.close();
                return pluginInfoEntity;
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the status entity for a built-in APK name, or null when no row matches or the query
     * fails.
     */
    public static AssetPluginEntity getAssetsPlugin(String assetsApkFile) {
        AssetPluginEntity assetsPlugin = new AssetPluginEntity();
        try {
            Cursor cursor = db.query(PluginStatusSQL.assetsPlugin, null,
                    "assets_apk_file=?",
                    new String[] { assetsApkFile }, null, null, null,
                    null);
            if (cursor.moveToNext()){
                assetsPlugin.setAssetsPlugin(assetsApkFile);
                assetsPlugin.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                cursor.close();
                return assetsPlugin;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns status and progress for a download URL, or null when there is no row or the query
     * throws.
     */
    public static DownloadPluginEntity getDownPlugin(String apkUrl) {
        DownloadPluginEntity downPlugin = new DownloadPluginEntity();
        try {
            Cursor cursor = db.query(downloadPlugin, null,
                    "apk_url=?",
                    new String[] { apkUrl }, null, null, null,
                    null);
            if(cursor.moveToNext()){
                downPlugin.setApkUrl(apkUrl);
                downPlugin.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                downPlugin.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                cursor.close();
                return downPlugin;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of rows deleted, or -1 without touching the table when id is null or
     * empty per TextUtil.isEmpty.
     */
    public static int deletePluginInfo(String id){
        int ret = -1;
        if(!TextUtil.isEmpty(id))
            return db.delete(pluginList, "plugin_id = ?",
                    new String[]{id});

        return ret;
    }

    /**
     * Deletes by built-in APK name; returns rows removed, or -1 for an empty name.
     */
    public static int deleteAssetsPluginSta(String id){
        if(!TextUtil.isEmpty(id))
            return db.delete(assetsPlugin,"assets_apk_file = ?",
                    new String[]{id});
        return -1;
    }

    /**
     * Deletes by download URL; returns rows removed, or -1 for an empty URL.
     */
    public static int deleteDownPluginSta(String id){
        if(!TextUtil.isEmpty(id))
            return db.delete(downloadPlugin,"apk_url = ?",
                    new String[]{id});
        return -1;
    }

    /**
     * 重置下载插件的中间状态，并将进度清零
     */
    public static void setDownPluginStatus(){
        // getAllDownPlugin always returns a list, so the null guard below never returns early.
        List<DownloadPluginEntity> plugins = getAllDownPlugin();
        if(null == plugins)
            return;
        if(plugins.size() > 0){
            for(DownloadPluginEntity plugin : plugins){
                // Example: a row saved as downloading at 45 percent becomes waiting-to-download at
                // 0, so the download starts again from zero.
                if(plugin.getStatus() == PluginConstants.PLUGIN_DOWNLOADING || plugin.getStatus() == PluginConstants.PLUGIN_DOWNLOAD_FAIL){
                    plugin.setStatus(PluginConstants.PLUGIN_WAIT_DOWNLOAD);
                    plugin.setProgress(0);
                    updateDownloadPluginData(plugin);
                }else if(plugin.getStatus() == PluginConstants.PLUGIN_DOWNLOADED || plugin.getStatus() == PluginConstants.PLUGIN_INSTALLING ||plugin.getStatus() == PluginConstants.PLUGIN_INSTALL_ERROR){
                    plugin.setStatus(PluginConstants.PLUGIN_WAIT_INSTALL);
                    plugin.setProgress(0);
                    updateDownloadPluginData(plugin);
                }
            }
        }
    }

    /**
     * Same reset for built-in APKs: downloaded, installing or install-error rows become
     * waiting-to-install, and this table has no progress column to clear.
     */
    public static void setAssetsPluginStatus(){
        List<AssetPluginEntity> plugins = getAssetsPlugin();
        if(null == plugins)
            return;
        if(plugins.size() > 0){
            for(AssetPluginEntity plugin : plugins){
                if(plugin.getStatus() == PluginConstants.PLUGIN_DOWNLOADED || plugin.getStatus() == PluginConstants.PLUGIN_INSTALLING || plugin.getStatus() == PluginConstants.PLUGIN_INSTALL_ERROR){
                    plugin.setStatus(PluginConstants.PLUGIN_WAIT_INSTALL);
                    updateAssetsFileData(plugin);
                }
            }
        }
    }


    /**
     * Empties all three tables but keeps their schema; the method is synchronized on the class,
     * though the three deletes are not wrapped in one transaction.
     */
    public static synchronized void deleteAllPlugin(){
        db.delete(PluginStatusSQL.pluginList, null, null);
        db.delete(PluginStatusSQL.downloadPlugin, null, null);
        db.delete(PluginStatusSQL.assetsPlugin, null, null);
    }


}
