/*
 * Lets other processes read and write SharedPreferences through ContentProvider calls, with the
 * whole operation encoded in the URI. The path, once its slashes are removed, must equal
 * "SharedPreferences". The query parameters name, mode, type and key select the preferences file,
 * its mode, the operation and the entry. query returns every entry as rows, getType returns a
 * single value or a contains result as text, insert and update write, and delete removes one key
 * or clears the file. The storage work is delegated to SPHelperImpl.
 */
package com.mi.oa.lib.common.util.multisp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Describe :
 * 多进程SP 的 ContentProvider.
 */
public class MultiProcessSPContentProvider extends ContentProvider {

    /**
     * Nothing is prepared here; each call reads its settings from the URI.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if ("SharedPreferences".equals(filterPath(path))) {
            String sharedPreferencesName = uri.getQueryParameter("name");
            String spMode = uri.getQueryParameter("mode");
            String type = uri.getQueryParameter("type");
            if (!type.equals("get_all")) {
                return null;
            }
            Map initialValues = SPHelperImpl.getAll(getContext(), sharedPreferencesName, spMode);
            if (initialValues != null) {
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"cursor_name", "cursor_type", "cursor_value"});
                Set<String> keySet = initialValues.keySet();
                for (String key : keySet) {
                    Object[] values = new Object[3];
                    values[0] = key;
                    values[2] = initialValues.get(key);
                    if (values[2] instanceof Boolean) {
                        values[1] = "boolean";
                    } else if (values[2] instanceof String) {
                        values[1] = "string";
                    } else if (values[2] instanceof Integer) {
                        values[1] = "int";
                    } else if (values[2] instanceof Long) {
                        values[1] = "long";
                    } else if (values[2] instanceof Float) {
                        values[1] = "float";
                    } else if (values[2] instanceof Set) {
                        values[1] = "string_set";
                        values[2] = values[2].toString();
                    }
                    matrixCursor.addRow(values);
                }
                return matrixCursor;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = uri.getPath();
        if ("SharedPreferences".equals(filterPath(path))) {
            String sharedPreferencesName = uri.getQueryParameter("name");
            String spMode = uri.getQueryParameter("mode");
            String type = uri.getQueryParameter("type");
            String key = uri.getQueryParameter("key");
            if (type.equals("contain")) {
                return SPHelperImpl.contains(getContext(), sharedPreferencesName, spMode, key) + "";
            } else {
                return SPHelperImpl.get(getContext(), sharedPreferencesName, spMode, key, type) + "";
            }

        }
        return "";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if ("SharedPreferences".equals(filterPath(path))) {
            String sharedPreferencesName = uri.getQueryParameter("name");
            String spMode = uri.getQueryParameter("mode");
            String commitMethod = uri.getQueryParameter("type");
            String key = uri.getQueryParameter("key");
            if ("commit".equals(commitMethod)) {
                Map<String, Object> map = new HashMap<>();
                if (values != null && values.size() > 0) {
                    Set<String> keySet = values.keySet();
                    for (String singleKey : keySet) {
                        map.put(singleKey, values.get(singleKey));
                    }
                }
                SPHelperImpl.commit(getContext(), sharedPreferencesName, spMode, map);
            } else {
                SPHelperImpl.saveValue(getContext(), sharedPreferencesName, commitMethod, spMode, key, values.get("value"));
            }

        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        String path = uri.getPath();
        if ("SharedPreferences".equals(filterPath(path))) {
            String sharedPreferencesName = uri.getQueryParameter("name");
            String spMode = uri.getQueryParameter("mode");
            String type = uri.getQueryParameter("type");
            if (type.equals("clean")) {
                SPHelperImpl.clear(getContext(), sharedPreferencesName, spMode);
            } else {
                String key = uri.getQueryParameter("key");
                if (SPHelperImpl.contains(getContext(), sharedPreferencesName, spMode, key)) {
                    SPHelperImpl.remove(getContext(), sharedPreferencesName, spMode, key);
                }
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri,values);
        return 0;
    }


    /**
     * Removes every slash instead of only the leading one. For example, "/SharedPreferences" and
     * "/Shared/Preferences" both become "SharedPreferences". An empty or null path becomes null,
     * which never matches.
     */
    private String filterPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.replace("/", "");
        } else {
            path = null;
        }
        return path;
    }

}
