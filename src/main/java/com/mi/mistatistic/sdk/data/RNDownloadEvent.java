package com.mi.mistatistic.sdk.data;

import org.json.JSONObject;

/**
 * Records a React Native bundle download, by its tag.
 */
public class RNDownloadEvent extends AbstractEvent {

    public RNDownloadEvent(String downTag) {
        mEventId = downTag;
    }

    @Override
    public String getCategory() {
        return "rn_download";
    }

    @Override
    protected void fillJson(JSONObject json) {
    }
}
