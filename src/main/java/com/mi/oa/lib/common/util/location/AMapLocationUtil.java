/*
 * Keeps one lazily made AMap client set up for a single high-accuracy fix with its address.
 * initLocation must run before setLocationListener and startLocation; both do nothing while there
 * is no client. Every method locks the singleton. destroyLocation releases the client so that the
 * next initLocation builds a new one.
 */
package com.mi.oa.lib.common.util.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap location client for the app: a single, high-accuracy fix with its address.
 */
public class AMapLocationUtil {

    private static final AMapLocationUtil INSTANCE = new AMapLocationUtil();

    private AMapLocationClient locationClient;

    public static AMapLocationUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void initLocation(Context context) {
        // Later calls keep the first client and its options, and their context is ignored.
        if (locationClient != null) {
            return;
        }
        // Uses the application context, so the client holds no reference to an activity.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A once-only mode reports one fix and then stops; another fix needs another
        // startLocation.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
    }

    public synchronized void setLocationListener(AMapLocationListener listener) {
        if (locationClient != null) {
            // Replaces any listener set before.
            locationClient.setLocationListener(listener);
        }
    }

    public synchronized void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * Stops locating and releases the client; a later initLocation makes a new one.
     */
    public synchronized void destroyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
