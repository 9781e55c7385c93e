/*
 * Shared JSON helpers built on one static Gson whose String handling goes through
 * NullStringToEmptyAdapterFactory.
 */
package com.mi.oa.lib.common.model.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.Serializable;

public class BaseParser implements Serializable {
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .create();

    /**
     * Returns null for null input, and also for malformed JSON after logging the
     * JsonSyntaxException; other exceptions still propagate.
     */
    public static <T> T getFromJson(Class<T> clazz, String jsonStr) {
        if (jsonStr == null) return null;
        T t = null;
        try {
            t = gson.fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException jsonSyntaxException) {
            LogUtil.d("HTTP", "in getFromJson jsonSyntaxException = " + jsonSyntaxException);
        }
        return t;
    }

    /**
     * Returns null for a null object; otherwise returns the JSON text from the shared Gson.
     */
    public static String toJsonString(Object t) {
        if (t == null) return null;
        String jsonStr = null;

        try {
            jsonStr = gson.toJson(t);
        } catch (JsonSyntaxException jsonSyntaxException) {
            LogUtil.d("HTTP", "in toJsonString jsonSyntaxException = " + jsonSyntaxException);
        }
        return jsonStr;
    }

    /**
     * Hands out the same configured instance, so callers keep the custom String handling.
     */
    public static Gson getInstance() {
        return gson;
    }
}
