/*
 * Gets one location fix for a caller, first through the AMap SDK wrapper and, if that reports an
 * error or no result, through the platform LocationManager, where GPS is preferred over the
 * network provider. Results reach the caller through LocationCallback: either a GPSCoordinates
 * value, or onLocationNoAvailable when no provider is enabled or neither location permission is
 * granted. The LocationManager and the listeners live in static fields so that closeGps can later
 * unregister them. Each request overwrites these fields, so closeGps can only remove the most
 * recently registered listeners.
 */
package com.mi.oa.lib.common.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mi.oa.lib.common.util.LogUtil;


public class SingleShotLocationProvider {
    /**
     * Shared by every request method and by closeGps; it is reassigned on each request and set to
     * null by closeGps.
     */
    static LocationManager locationManager;
    /**
     * Listener registered by requestSingleUpdateBySelf, for both its GPS and its network branch.
     */
    static LocationListener locationListener;
    /**
     * Kept separate from locationListener so that a request from requestSingleUpdateByNet does not
     * replace the listener of a running requestSingleUpdateBySelf call.
     */
    static LocationListener locationListenerNet;

    /**
     * Only one of the two methods is called per successful request path; with the platform
     * providers, a location callback only happens if the system actually delivers a fix.
     */
    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);

        void onLocationNoAvailable();
    }
    /**
     * The AMap listener must be set before startLocation, so that the first result is not
     * delivered before a listener exists. Any AMap failure starts a second, platform-based request
     * with the same callback.
     */
    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        AMapLocationUtil.getInstance().initLocation(context);
        AMapLocationUtil.getInstance().setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (null != loc) {
                    // The code treats an error code of 0 as success; any other code triggers the
                    // fallback.
                    if (loc.getErrorCode() == 0) {
                        String address = loc.getAddress();
                        // Only this path fills the address; the platform fallbacks leave it as an
                        // empty string.
                        callback.onNewLocationAvailable(new GPSCoordinates(loc.getLongitude(), loc.getLatitude(), loc.getAddress()));
                        LogUtil.d("devuser高德成功", AMapUtils.getLocationStr(loc));
                    } else {
                        // AMap failed, fall back to the system location providers
                        requestSingleUpdateBySelf(context, callback);
                        LogUtil.d("devuser高德失败1", AMapUtils.getLocationStr(loc));
                    }
                } else {
                    // A null result is handled the same way as an error code.
                    requestSingleUpdateBySelf(context, callback);
                    LogUtil.d("devuser高德失败", "loc is null");
                }
            }
        });
        AMapLocationUtil.getInstance().startLocation();
    }


    /**
     * Tries the GPS provider first and uses the network provider only when GPS is disabled. If
     * both are disabled, it reports onLocationNoAvailable at once.
     */
    public static void requestSingleUpdateBySelf(final Context context, final LocationCallback callback) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Criteria criteria = new Criteria();
            // The fine-accuracy criteria are passed to the system request below; they choose the
            // provider there, not the isProviderEnabled check above.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }

                @Override
                public void onLocationChanged(Location loc) {
                    LogUtil.d("devuser-gpsLocation", "long" + loc.getLongitude() + "----lati" + loc.getLatitude());
                    // The two-argument constructor leaves the type at GPS and the address empty.
                    callback.onNewLocationAvailable(new GPSCoordinates(loc.getLongitude(), loc.getLatitude()));
                }
            };
            // Runtime permissions exist only from API 23; on older versions the permissions
            // granted at install time are assumed. Granting either fine or coarse location is
            // enough to continue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Permissions are not requested here; report that no location is available.
                    callback.onLocationNoAvailable();
                    return;
                }
            }
            // A null Looper makes the system deliver the callback on the calling thread's Looper,
            // so this must be called from a thread that has one.
            locationManager.requestSingleUpdate(criteria, locationListener, null);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }

                @Override
                public void onLocationChanged(Location loc) {
                    LogUtil.d("devuser-netLocation", "long" + loc.getLongitude() + "----lati" + loc.getLatitude());
                    // The two-argument constructor is used here as well, so the type stays at its
                    // GPS default even though the fix comes from the network branch.
                    callback.onNewLocationAvailable(new GPSCoordinates(loc.getLongitude(), loc.getLatitude()));
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Permissions are not requested here; report that no location is available.
                    callback.onLocationNoAvailable();
                    return;
                }
            }
            locationManager.requestSingleUpdate(criteria, locationListener, null);
        } else {
            callback.onLocationNoAvailable();
        }
    }

    /**
     * Uses only the network provider with coarse criteria, and tags the result with type NET. It
     * does not fall back to GPS; it reports no location when the network provider is off.
     */
    public static void requestSingleUpdateByNet(final Context context, final LocationCallback callback) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationListenerNet = new LocationListener() {
                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }

                @Override
                public void onLocationChanged(Location loc) {
                    LogUtil.d("devuser-netLocation超时", "long" + loc.getLongitude() + "----lati" + loc.getLatitude());
                    // The three-argument int constructor sets type to NET and leaves the address
                    // empty.
                    callback.onNewLocationAvailable(new GPSCoordinates(loc.getLongitude(), loc.getLatitude(), GPSCoordinates.NET));
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Permissions are not requested here; report that no location is available.
                    callback.onLocationNoAvailable();
                    return;
                }
            }
            locationManager.requestSingleUpdate(criteria, locationListenerNet, null);
        } else {
            callback.onLocationNoAvailable();
        }
    }

    /**
     * A field that no constructor sets keeps its default: coordinates start at -1, the type at GPS
     * and the address at an empty string.
     */
    public static class GPSCoordinates {
        public static final int NET = 1;
        public static final int GPS = 0;
        public double longitude = -1;
        public double latitude = -1;
        public int type = GPS;
        public String address = "";

        public GPSCoordinates(double theLongitude, double theLatitude) {
            longitude = theLongitude;
            latitude = theLatitude;
        }

        public GPSCoordinates(double theLongitude, double theLatitude, int theType) {
            longitude = theLongitude;
            latitude = theLatitude;
            type = theType;
        }

        public GPSCoordinates(double theLongitude, double theLatitude, String address) {
            longitude = theLongitude;
            latitude = theLatitude;
            this.address = address;
        }
    }

    /**
     * Unregisters both stored listeners, if set, and drops the manager. The next request fetches
     * the system service again. The listener fields are not cleared.
     */
    public static void closeGps() {
        if (locationManager != null) {
            if (locationListenerNet != null) {
                locationManager.removeUpdates(locationListenerNet);
            }
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
            locationManager = null;
        }
    }
}
