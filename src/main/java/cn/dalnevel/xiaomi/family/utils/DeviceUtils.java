/*
 * Reads device facts from platform services: the navigation bar height, the secure Android id, the
 * Wi-Fi and Bluetooth addresses, and this app's version code. The address readers turn a missing
 * service, missing info or a SecurityException into null. versionCode turns a missing package into
 * 0, so callers test for these values instead of catching exceptions.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The height of the system navigation bar in pixels, 0 when the platform has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimension is looked up by name in the platform's own resources; an id of 0 means it
        // does not exist there.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address, or null when it cannot be read.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Either step may yield null: no Wi-Fi service, or no connection info, both end in a
            // null result.
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The Bluetooth address, or null without an adapter or permission.
     */
    public static String getBluetooth() {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int versionCode(Context context) {
        try {
            // The version code of this app's own installed package, as declared in its manifest.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
