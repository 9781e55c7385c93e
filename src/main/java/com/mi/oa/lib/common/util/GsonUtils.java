/*
 * Serializes and parses JSON through a single shared Gson. fromJson accepts any object whose
 * toString yields JSON text. fromJsonArray parses its text as a JSON array and converts each
 * element to cls.
 */
package com.mi.oa.lib.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects and back with one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * json may be a String or an org.json object; its text is parsed.
     */
    public static <T> T fromJson(Object json, Class<T> cls) {
        // A null argument returns null without parsing; for an org.json object, toString gives its
        // JSON text.
        return json == null ? null : GSON.fromJson(json.toString(), cls);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Null or empty text gives an empty list. Text that is not a JSON array makes
        // getAsJsonArray throw IllegalStateException, and malformed text makes the parser throw
        // JsonSyntaxException.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }
}
