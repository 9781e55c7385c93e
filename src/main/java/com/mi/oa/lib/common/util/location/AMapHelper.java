/*
 * A singleton that makes sure the shared AMapLocationUtil client exists, installs a listener that
 * turns each fix into a success or failure callback, and then starts locating. Each call replaces
 * the client's previous listener, so only the latest caller is told of the fix.
 */
package com.mi.oa.lib.common.util.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Starts a location fix through AMapLocationUtil and reports its outcome.
 */
public class AMapHelper {

    public interface AMapCallbackListener {
        void onLocateSuccess(AMapLocation aMapLocation);

        void onLocateFail(String errorMsg);
    }

    private static final AMapHelper INSTANCE = new AMapHelper();

    public static AMapHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Locates without a listener, so that the SDK has a recent fix when a screen needs one.
     */
    public void startLocation(Context context) {
        startLocation(context, null);
    }

    public void startLocation(Context context, final AMapCallbackListener listener) {
        AMapLocationUtil.getInstance().initLocation(context);
        AMapLocationUtil.getInstance().setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // With no listener the fix is taken but not reported.
                if (listener == null) {
                    return;
                }
                // Error code 0 means a valid fix. Otherwise the SDK's error info is passed on, or
                // "location is null" when there is no location object.
                if (location != null && location.getErrorCode() == 0) {
                    listener.onLocateSuccess(location);
                } else {
                    listener.onLocateFail(location == null ? "location is null" : location.getErrorInfo());
                }
            }
        });
        AMapLocationUtil.getInstance().startLocation();
    }
}
