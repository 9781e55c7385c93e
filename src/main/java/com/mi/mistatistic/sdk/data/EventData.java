/*
 * Wraps one property as a key, value and type triple and serializes it to a JSON object. The
 * static helper turns a list of these into a JSON array for events that carry properties.
 */
package com.mi.mistatistic.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One key/value property of an event; type is "string" or "number".
 */
public class EventData {

    private final String key;
    private final String value;
    private final String type;

    public EventData(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key);
        json.put("value", value);
        json.put("type", type);
        return json;
    }

    static JSONArray toJSONArray(List<EventData> list) throws JSONException {
        JSONArray array = new JSONArray();
        // A null list yields an empty array instead of failing, so an event without properties
        // still writes its data field.
        if (list != null) {
            for (EventData data : list) {
                array.put(data.toJSON());
            }
        }
        return array;
    }
}
