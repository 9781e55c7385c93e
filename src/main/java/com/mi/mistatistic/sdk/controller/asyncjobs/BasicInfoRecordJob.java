/*
 * Builds a JSON snapshot of device and app facts, wraps it in an anonymous event of category
 * basic_info and hands it to LocalEventRecorder. It then stores the current app version in
 * preferences, so later calls for the same version return early. The version is stored only after
 * insertDataEvent returns. A JSON failure therefore leaves the stored key unchanged, and the next
 * call tries again.
 */
package com.mi.mistatistic.sdk.controller.asyncjobs;

import android.content.Context;
import android.os.Build;

import com.mi.mistatistic.sdk.controller.ApplicationContextHolder;
import com.mi.mistatistic.sdk.controller.LocalEventRecorder;
import com.mi.mistatistic.sdk.controller.PrefPersistUtils;
import com.mi.mistatistic.sdk.data.AbstractEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the device and app facts once per app version: model, system version, screen, language,
 * app version and channel.
 */
public class BasicInfoRecordJob {

    /**
     * Preference key holding the app version for which basic info was last recorded.
     */
    private static final String KEY_RECORDED_VERSION = "basic_info_version";

    public static void recordBasicInfo(Context context) {
        String version = ApplicationContextHolder.getVersion();
        // Returns early only when the version equals the stored one. A null version never matches,
        // so without a version the info is recorded on every call.
        if (version != null && version.equals(PrefPersistUtils.getString(context, KEY_RECORDED_VERSION, null))) {
            return;
        }
        final JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("screen", context.getResources().getDisplayMetrics().widthPixels + "x"
                    + context.getResources().getDisplayMetrics().heightPixels);
            info.put("locale", context.getResources().getConfiguration().locale.toString());
            info.put("app_version", version);
            info.put("channel", ApplicationContextHolder.getChannel());
        } catch (JSONException e) {
            // On a JSON error nothing is inserted and the version key is left as it was.
            return;
        }
        // The anonymous event captures the already built info object. Its toJSON adds that object
        // under data, after AbstractEvent writes category, event_id and timestamp.
        LocalEventRecorder.insertDataEvent(new AbstractEvent() {
            @Override
            public String getCategory() {
                return "basic_info";
            }

            @Override
            protected void fillJson(JSONObject json) throws JSONException {
                json.put("data", info);
            }
        });
        PrefPersistUtils.putString(context, KEY_RECORDED_VERSION, version);
    }
}
