/*
 * Gson serializer and deserializer for Integer. An empty string or the text "null" is read as 0,
 * and anything else is read as an int. Serializing wraps the value in a JsonPrimitive unchanged.
 */
package com.bytedance.topgo.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseInteger(json);
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return wrapInteger(src);
    }

    public Integer parseInteger(JsonElement json) throws JsonParseException {
        try {
            // Elements with no string form make getAsString throw. That error is swallowed here so
            // the next check still runs.
            if (json.getAsString().equals("")) {// 定义为int类型,如果后台返回""或者null,则返回0
                return 0;
            }
        } catch (Exception ignore) {
        }
        try {
            // Both the quoted string "null" and any element whose string form is "null" map to 0.
            if (json.getAsString().equals("null")) {// 定义为int类型,如果后台返回""或者null,则返回0
                return 0;
            }
        } catch (Exception ignore) {
        }
        try {
            // A numeric value such as "42" becomes 42. Text such as "abc" raises
            // NumberFormatException, which is rethrown as JsonSyntaxException. Other exceptions
            // from getAsInt are not caught here.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * The number is written as it is; 0 is never turned back into an empty string.
     */
    public JsonElement wrapInteger(Integer value) {
        return new JsonPrimitive(value);
    }
}
