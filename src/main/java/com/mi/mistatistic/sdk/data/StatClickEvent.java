/*
 * A count event whose event id is the event name. Its JSON adds the page, the source and the
 * property list, as an array under data, to the fields AbstractEvent writes.
 */
package com.mi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A counted event of a page, with optional properties.
 */
public class StatClickEvent extends AbstractEvent {

    private final String mPageName;
    private final String mSource;
    private final List<EventData> mDatas;

    public StatClickEvent(String eventName, String pageName, String source, List<EventData> datas) {
        mEventId = eventName;
        mPageName = pageName;
        mSource = source;
        mDatas = datas;
    }

    @Override
    public String getCategory() {
        return "count";
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        json.put("page", mPageName);
        json.put("source", mSource);
        // A null property list becomes an empty array through EventData.toJSONArray, so data is
        // present in every count event's JSON.
        json.put("data", EventData.toJSONArray(mDatas));
    }
}
