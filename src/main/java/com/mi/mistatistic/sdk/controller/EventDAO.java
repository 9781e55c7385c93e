/*
 * Keeps recorded events as JSON text rows in one SQLite table until they are uploaded. initialize
 * must run first, because every method except isInitialized reads sHelper. Rows come back oldest
 * first by their autoincrement id. deleteUpTo removes everything up to a given id, so a caller can
 * delete exactly the batch it read. Every method is synchronized on the class, so calls from
 * different threads do not interleave.
 */
package com.mi.mistatistic.sdk.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of recorded events (JSON text) until they are uploaded.
 */
public class EventDAO {

    private static final String DB_NAME = "mistat_events.db";
    private static final String TABLE = "events";
    private static SQLiteOpenHelper sHelper;

    /**
     * An event waiting for upload: its row id and JSON.
     */
    public static class StoredEvent {
        public final long id;
        public final String json;

        StoredEvent(long id, String json) {
            this.id = id;
            this.json = json;
        }
    }

    public static synchronized void initialize() {
        // Later calls return at once, so the helper is made once per process.
        if (sHelper != null) {
            return;
        }
        Context context = ApplicationContextHolder.getApplicationContext();
        sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps ids rising without reuse, which lets deleteUpTo remove by id
                // alone.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized boolean isInitialized() {
        return sHelper != null;
    }

    public static synchronized void insert(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        sHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public static synchronized int count() {
        Cursor cursor = sHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) yields one row even for an empty table, holding 0; the fallback 0 covers a
            // cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The oldest events first, at most limit of them.
     */
    public static synchronized List<StoredEvent> query(int limit) {
        List<StoredEvent> events = new ArrayList<>();
        // Sorted by _id ascending and capped by limit. For example, limit 200 over 350 rows
        // returns the 200 lowest ids.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, new String[]{"_id", "json"}, null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                events.add(new StoredEvent(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Removes the events up to and including maxId, once they reached the server.
     */
    public static synchronized void deleteUpTo(long maxId) {
        // Removes by id and not by list, so rows inserted after the query have higher ids and
        // survive.
        sHelper.getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(maxId)});
    }
}
