/*
 * Turns an AMap fix into one log line. A failed fix gives its error code, info and detail; a good
 * one gives longitude, latitude, accuracy and address.
 */
package com.mi.oa.lib.common.util.location;

import com.amap.api.location.AMapLocation;

/**
 * Text of an AMap fix for the log.
 */
public class AMapUtils {

    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return "location is null";
        }
        // Any code other than 0 is treated as a failure.
        if (location.getErrorCode() != 0) {
            return "error " + location.getErrorCode() + ": " + location.getErrorInfo()
                    + " (" + location.getLocationDetail() + ")";
        }
        return "lon " + location.getLongitude() + ", lat " + location.getLatitude()
                + ", accuracy " + location.getAccuracy() + ", address " + location.getAddress();
    }
}
