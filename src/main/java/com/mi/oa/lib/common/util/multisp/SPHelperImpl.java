/*
 * Serves the provider side of the multi-process preferences. Each call opens the SharedPreferences
 * file given by name, with the mode parsed from a decimal string, and then reads or writes it. get
 * filters the stored value by the type name asked for, and put picks the editor method from the
 * value's runtime type. commit, clear and remove write with commit; saveValue lets the caller
 * choose commit or apply.
 */
package com.mi.oa.lib.common.util.multisp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

/**
 * The provider side of the multi-process preferences: reads and writes the named
 * SharedPreferences in the provider's own process.
 */
class SPHelperImpl {

    private static SharedPreferences getSP(Context context, String name, String mode) {
        // A null or empty mode means MODE_PRIVATE. Otherwise the mode must be a decimal int such
        // as "0", or NumberFormatException reaches the caller.
        int spMode = TextUtils.isEmpty(mode) ? Context.MODE_PRIVATE : Integer.parseInt(mode);
        return context.getSharedPreferences(name, spMode);
    }

    static Map<String, ?> getAll(Context context, String name, String mode) {
        return getSP(context, name, mode).getAll();
    }

    static boolean contains(Context context, String name, String mode, String key) {
        return getSP(context, name, mode).contains(key);
    }

    /**
     * The stored value of key, or null when it is absent or of another type than the one asked.
     */
    static Object get(Context context, String name, String mode, String key, String type) {
        // Reads from the getAll map instead of the typed getters, so a type mismatch gives null
        // rather than a ClassCastException. For example, asking "int" for a stored 5L returns
        // null.
        Object value = getSP(context, name, mode).getAll().get(key);
        if (value == null) {
            return null;
        }
        // A null type is switched as "" so the switch does not throw. Unknown type names, "" among
        // them, return the value as stored.
        switch (type == null ? "" : type) {
            case "string":
                return value instanceof String ? value : null;
            case "boolean":
                return value instanceof Boolean ? value : null;
            case "int":
                return value instanceof Integer ? value : null;
            case "long":
                return value instanceof Long ? value : null;
            case "float":
                return value instanceof Float ? value : null;
            default:
                return value;
        }
    }

    /**
     * Writes every entry of values in one edit.
     */
    static void commit(Context context, String name, String mode, Map<String, Object> values) {
        SharedPreferences.Editor editor = getSP(context, name, mode).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        // commit blocks until the write is done; its result is ignored.
        editor.commit();
    }

    /**
     * Writes one value; commitMethod "commit" waits for the disk, anything else applies.
     */
    static void saveValue(Context context, String name, String commitMethod, String mode, String key, Object value) {
        SharedPreferences.Editor editor = getSP(context, name, mode).edit();
        put(editor, key, value);
        // The match is exact and case-sensitive, so "Commit" falls back to apply.
        if ("commit".equals(commitMethod)) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    static void clear(Context context, String name, String mode) {
        getSP(context, name, mode).edit().clear().commit();
    }

    static void remove(Context context, String name, String mode, String key) {
        getSP(context, name, mode).edit().remove(key).commit();
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        // A null value removes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is stored as its toString. A Double 1.5, for example, is saved as
            // "1.5" and reads back as a string.
            editor.putString(key, value.toString());
        }
    }
}
