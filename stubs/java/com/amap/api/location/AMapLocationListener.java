// Stand-in for the AMap location SDK's listener (AMapLocationListener): the SDK locates through AMap's servers, which can't be reached; see AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
