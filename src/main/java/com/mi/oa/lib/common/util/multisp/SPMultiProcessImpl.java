package com.mi.oa.lib.common.util.multisp;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * SharedPreferences shared by all processes of the app: every read and write goes through
 * MultiProcessSPContentProvider, which runs in the main process.
 */
public class SPMultiProcessImpl {

    private static final String PATH = "SharedPreferences";

    private final Context context;
    private final String name;

    public SPMultiProcessImpl(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    /**
     * The provider's authority: the app's package name plus ".multisp".
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + ".multisp";
    }

    private Uri.Builder uri(String type) {
        return new Uri.Builder().scheme("content").authority(getAuthority(context)).path(PATH)
                .appendQueryParameter("name", name)
                .appendQueryParameter("mode", String.valueOf(Context.MODE_PRIVATE))
                .appendQueryParameter("type", type);
    }

    public String getString(String key, String defValue) {
        String value = context.getContentResolver().getType(uri("string").appendQueryParameter("key", key).build());
        // The provider answers "null" for a missing key.
        return value == null || "null".equals(value) ? defValue : value;
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Collects changes and writes them in one call to the provider.
     */
    public class Editor {
        private final ContentValues values = new ContentValues();

        public Editor putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public void apply() {
            context.getContentResolver().insert(uri("commit").build(), values);
        }
    }
}
