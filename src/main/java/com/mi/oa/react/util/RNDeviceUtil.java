/*
 * Copies the device, system and locale fields inherited from Device into one static map, keyed by
 * the same names as the fields.
 */
package com.mi.oa.react.util;

import com.mi.oa.lib.common.util.Device;

import java.util.HashMap;

public class RNDeviceUtil extends Device {

    /**
     * Static and shared by all callers, and empty until init runs. The values are snapshots taken
     * at that moment, so a Device field that changes later shows up only after init runs again,
     * which overwrites the same keys.
     */
    public static HashMap<String, Object> infoMap = new HashMap<>();

    public static void initInfoMap() {
        infoMap.put("DISPLAY_WIDTH", DISPLAY_WIDTH);
        infoMap.put("DISPLAY_HEIGHT", DISPLAY_HEIGHT);
        infoMap.put("DISPLAY_RESOLUTION", DISPLAY_RESOLUTION);
        infoMap.put("DISPLAY_DENSITY", DISPLAY_DENSITY);
        infoMap.put("MODEL", MODEL);
        infoMap.put("DEVICE", DEVICE);
        infoMap.put("PRODUCT", PRODUCT);
        infoMap.put("BOARD", BOARD);
        infoMap.put("HARDWARE", HARDWARE);
        infoMap.put("MANUFACTURER", MANUFACTURER);
        infoMap.put("BRAND", BRAND);
        infoMap.put("BUILD_TYPE", BUILD_TYPE);
        infoMap.put("SDK_VERSION", SDK_VERSION);
        infoMap.put("SYSTEM_VERSION", SYSTEM_VERSION);
        infoMap.put("RELEASE", RELEASE);
        infoMap.put("IS_MIUI", IS_MIUI);
        infoMap.put("PACKAGE", PACKAGE);
        infoMap.put("COUNTRY", COUNTRY);
        infoMap.put("LANGUAGE", LANGUAGE);
        infoMap.put("CARRIER", CARRIER);
        infoMap.put("UUID", UUID);
        infoMap.put("IMEI", IMEI);
    }

    /**
     * Only fills infoMap, so it must run before the map is read.
     */
    public static void init() {
        initInfoMap();
    }

}
