/*
 * A view-click event whose event id is the component id. Its JSON adds the page name and source to
 * the common fields from AbstractEvent.
 */
package com.mi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a view (component) of a page.
 */
public class ViewClickEvent extends AbstractEvent {

    private final String mPageName;
    private final String mSource;

    /**
     * The componentId stored here is what toJSON writes as event_id.
     */
    public ViewClickEvent(String componentId, String pageName, String source) {
        mEventId = componentId;
        mPageName = pageName;
        mSource = source;
    }

    @Override
    public String getCategory() {
        return "view_click";
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        json.put("page", mPageName);
        json.put("source", mSource);
    }
}
