/*
 * Gson serializer and deserializer for Long that follow the same steps as IntegerDefault0Adapter.
 * Serializing writes the value unchanged as a JsonPrimitive.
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

/**
 * long类型解析,后台返回""或"null"时使用默认值0
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

  @Override
  public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    return parseLong(json);
  }

  @Override
  public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
    return wrapLong(src);
  }

  public Long parseLong(JsonElement json) throws JsonParseException {
    try {
      // Elements with no string form make getAsString throw. The error is ignored so that the
      // "null" check below still runs.
      if (json.getAsString().equals("")) {// 定义为long类型,如果后台返回""或者null,则返回0
        return 0L;
      }
    } catch (Exception ignore) {
    }
    try {
      if (json.getAsString().equals("null")) {// 定义为long类型,如果后台返回""或者null,则返回0
        return 0L;
      }
    } catch (Exception ignore) {
    }
    try {
      // A string such as "1700" becomes 1700L. Non-numeric text raises NumberFormatException,
      // which is rethrown as JsonSyntaxException. Other exceptions from getAsLong pass through
      // uncaught.
      return json.getAsLong();
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  /**
   * The value is written unchanged, so a 0 read from "" serializes back as the number 0.
   */
  public JsonElement wrapLong(Long value) {
    return new JsonPrimitive(value);
  }
}
