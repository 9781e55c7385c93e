/*
 * Returns one random UUID string per installation, cached in a static field and saved under
 * device_id in the SDK preferences.
 */
package com.mi.mistatistic.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Anonymous id of this installation, made once and kept in the SDK's preferences.
 */
public abstract class DeviceIDHolder {

    private static final String KEY_DEVICE_ID = "device_id";
    private static String sDeviceId;

    public static synchronized String getDeviceId(Context context) {
        // An empty cache means the preference is read first. A new UUID is made and stored only if
        // that is empty too, and synchronized keeps two threads from making two different ids.
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = PrefPersistUtils.getString(context, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(sDeviceId)) {
                sDeviceId = UUID.randomUUID().toString();
                PrefPersistUtils.putString(context, KEY_DEVICE_ID, sDeviceId);
            }
        }
        return sDeviceId;
    }
}
