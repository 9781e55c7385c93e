package com.mi.mistatistic.sdk.data;

import org.json.JSONObject;

/**
 * Records a React Native bundle loaded, by its name.
 */
public class RNLoadBundleEvent extends AbstractEvent {

    public RNLoadBundleEvent(String name) {
        mEventId = name;
    }

    @Override
    public String getCategory() {
        return "rn_load_bundle";
    }

    @Override
    protected void fillJson(JSONObject json) {
    }
}
