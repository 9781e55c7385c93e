package com.mi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First start of a user, with the source it came from.
 */
public class NewUserEvent extends AbstractEvent {

    private EventData mData;

    public void setData(EventData data) {
        mData = data;
    }

    @Override
    public String getCategory() {
        return "new_user";
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        if (mData != null) {
            json.put("data", mData.toJSON());
        }
    }
}
