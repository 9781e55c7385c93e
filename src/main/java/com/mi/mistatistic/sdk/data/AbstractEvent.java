package com.mi.mistatistic.sdk.data;

import com.mi.mistatistic.sdk.controller.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded statistics event: its category, event id, time (seconds, server-corrected) and the
 * fields of its kind, stored and uploaded as JSON.
 */
public abstract class AbstractEvent {

    protected long mTimestamp = TimeUtil.getSingleton().getSystemTime() / 1000L;
    protected String mEventId;

    public abstract String getCategory();

    protected abstract void fillJson(JSONObject json) throws JSONException;

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("category", getCategory());
        json.put("event_id", mEventId);
        json.put("timestamp", mTimestamp);
        fillJson(json);
        return json;
    }
}
