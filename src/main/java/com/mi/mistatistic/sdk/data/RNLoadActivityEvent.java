package com.mi.mistatistic.sdk.data;

import org.json.JSONObject;

/**
 * Records a step of a React Native screen.
 */
public class RNLoadActivityEvent extends AbstractEvent {

    public RNLoadActivityEvent(String action) {
        mEventId = action;
    }

    @Override
    public String getCategory() {
        return "rn_activity";
    }

    @Override
    protected void fillJson(JSONObject json) {
    }
}
