/*
 * Keeps a table of at most ten recent full-text search entries in a shared SQLite database and
 * offers insert, delete, clear and newest-first listing. One instance and one database handle are
 * held in static fields, and every public data method first calls initDb so a closed handle is
 * reopened before use. The data methods are synchronized on the single instance, which serialises
 * their access to the table. insertRecord is the entry point for raw query text, and it ends in
 * insert.
 */
package com.mi.oa.util.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.oa.entity.SearchHistory;
import com.mi.oa.lib.common.util.SQLUtils;
import com.mi.oa.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private static SearchHistoryManager sManager;
    private static final String TABLE_NAME = "FULL_SEARCH_HISTORY";
    private static SQLiteDatabase sDb;

    public static SearchHistoryManager getInstance() {
        if (sManager == null) {
            sManager = new SearchHistoryManager();
            initDb();
        }
        return sManager;
    }

    /**
     * Returns at once while the handle is open, so it can run before every operation. Otherwise it
     * opens the database and creates the table if needed; on any exception it prints the error and
     * closes the handle.
     */
    private static void initDb() {
        if (sDb != null && sDb.isOpen()) {
            return;
        }
        try {
            sDb = SQLUtils.openDatabase();
            sDb.execSQL("create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement,timestamp long,content TEXT,type varchar(20))");
        } catch (Exception e) {
            e.printStackTrace();
            SQLUtils.closeDatabase(sDb);
        }
    }

    /**
     * A null history is ignored, but only after initDb has run.
     */
    public synchronized void insert(SearchHistory history) {
        initDb();
        if (history == null) return;
        //规定全文检索最近搜索记录最多10条
        Cursor cursor = sDb.query(TABLE_NAME, null, null, null, null, null, "timestamp");
        // The cursor is ordered by ascending timestamp, so its first row is the oldest entry. At
        // ten or more rows that row is deleted before the new entry is added, which holds the
        // table at ten.
        if (cursor.getCount() >= 10) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            sDb.delete(TABLE_NAME, "id" + "=" + id, null);
        }
        //去重处理
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            if (content != null && content.equals(history.getContent())) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                sDb.delete(TABLE_NAME, "id" + "=" + id, null);
            }
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("type", history.getType());
        values.put("timestamp", history.getTimestamp());
        values.put("content", history.getContent());
        sDb.insert(TABLE_NAME, null, values);
    }

    public synchronized void deleteAll() {
        initDb();
        sDb.delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes every row whose timestamp equals the given value exactly.
     */
    public synchronized void delete(long timestamp) {
        initDb();
        sDb.delete(TABLE_NAME, "timestamp" + "=" + timestamp, null);
    }

    public synchronized List<SearchHistory> query() {
        initDb();
        Cursor cursor = sDb.rawQuery("select * from " + TABLE_NAME + " order by " + "timestamp" + " desc", null);
        List<SearchHistory> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            SearchHistory history = new SearchHistory();
            history.setContnet(cursor.getString(cursor.getColumnIndex("content")));
            history.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            history.setType(cursor.getString(cursor.getColumnIndex("type")));
            list.add(history);
        }
        cursor.close();
        return list;
    }

    /**
     * Text that is empty after trimming is dropped, but the untrimmed text is what gets stored.
     * The timestamp is the current time, so the entry sorts as newest. Any exception from insert
     * is printed and swallowed.
     */
    public void insertRecord(String content) {
        if (StringUtil.isEmpty(StringUtil.trim(content))) {
            return;
        }
        SearchHistory history = new SearchHistory();
        history.setContnet(content);
        history.setTimestamp(System.currentTimeMillis());
        history.setType("type_full_search");

        try {
            insert(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
