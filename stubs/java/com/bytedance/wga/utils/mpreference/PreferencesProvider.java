// Stand-in for ByteDance's multi-process preferences provider (not served): serves SharedPreferences to other processes through content URIs content://<authority>/<prefs name>/<key>.
package com.bytedance.wga.utils.mpreference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public abstract class PreferencesProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences prefs(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return getContext().getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    private static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    /** One row (key, value) for the key, or every entry of the preferences when no key is given. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        Map<String, ?> all = prefs(uri).getAll();
        String key = key(uri);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                cursor.addRow(new Object[]{entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue())});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    /** Stores every value as a string under its key. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        SharedPreferences.Editor editor = prefs(uri).edit();
        for (String name : values.keySet()) {
            editor.putString(name, values.getAsString(name));
        }
        editor.apply();
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = key(uri);
        SharedPreferences.Editor editor = prefs(uri).edit();
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.apply();
        return 1;
    }
}
