/*
 * Serves plugin-stop requests from any process of the app through ContentProvider.call. buildUri
 * gives the address that callers pass to ContentResolver.call, and the method string chooses
 * between stopping one package and stopping all running plugins. PluginManagerExtImpl does the
 * stopping in the provider's own process. The query, insert, update, delete and getType overrides
 * do no work and return null or 0.
 */
package com.mi.oa.plugin.ext;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.mi.oa.MainApplication;

/**
 * Lets other processes stop one or all running plugins through {@link #call(String, String, Bundle)}.
 */
public class PluginManagerExtProvider extends ContentProvider {
    public static final String ACTION_STOP = "stop";
    public static final String STOP_RESULT = "stop_result";
    public static final String ACTION_STOP_ALL = "stop_all";
    public static final String STOP_ALL_RESULT = "stop_all_result";
    private PluginManagerExtImpl manager;


    private static Uri CONTENT_URI;

    public static Uri buildUri() {
        if (CONTENT_URI == null) {
            CONTENT_URI = Uri.parse("content://" + MainApplication.getContext().getPackageName() + ".manager.pluginmanagerext/call");
        }

        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        // call uses this instance, and the system runs onCreate before the provider serves calls.
        manager = new PluginManagerExtImpl();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // An unknown method gets back an empty bundle. A known one gets its result key set to 1,
        // whatever the stop did.
        Bundle bundle = new Bundle();
        if (ACTION_STOP.equals(method)) {
            manager.stop(arg);
            bundle.putInt(STOP_RESULT, 1);
        } else if (ACTION_STOP_ALL.equals(method)) {
            manager.stopAll();
            bundle.putInt(STOP_ALL_RESULT, 1);
        }

        return bundle;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
