/*
 * Gathers screen, build, app-version, locale and identity values into public static fields that
 * the rest of the app reads directly. init runs the acquire steps in a fixed order and sets
 * hasInit only after all of them, so later calls return at once. Until the first init completes,
 * the fields hold their defaults. acquireIdentity fills IMEI itself before deriving UUID from it
 * and can be called on its own to recompute both. getLocalIpAddress stands apart and queries the
 * network interfaces on each call.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Device {

    private static final String TAG = "Device";
    private static Boolean PERMISSION_READ_PHONE_STATE;

    /**
     * Set true only after every acquire step finishes. If one step throws, the flag stays false
     * and a later init starts over.
     */
    public static boolean hasInit = false;

    public static int DISPLAY_HEIGHT;
    public static int DISPLAY_WIDTH;
    public static int DISPLAY_DENSITY;
    public static String DISPLAY_RESOLUTION;

    public static String MODEL;
    public static String DEVICE;
    public static String PRODUCT;
    public static String BOARD;
    public static String HARDWARE;
    public static String MANUFACTURER;
    public static String BRAND;
    public static String SYSTEM_VERSION;
    public static int SDK_VERSION;
    public static String BUILD_TYPE;
    public static String RELEASE;
    public static boolean IS_MIUI;
    public static String UUID;
    public static String ANDROID_SYSTEM_VERSION;

    public static String IMEI;
    public static String CARRIER;

    public static String COUNTRY;
    public static String LANGUAGE;

    public static String PACKAGE;
    public static int MIOA_VERSION;
    public static String MIOA_VERSION_STRING;

    public static void init(Context context, boolean permissionReadPhoneState) {
        if (hasInit) return;

        PERMISSION_READ_PHONE_STATE = permissionReadPhoneState;

        acquireScreenAttr(context);
        acquireSystemInfo(context);
        acquireMIOAInfo(context);
        acquireUserInfo(context);
        acquireIdentity(context);

        hasInit = true;
    }

    private static void acquireScreenAttr(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        DISPLAY_HEIGHT = displayMetrics.heightPixels;
        DISPLAY_WIDTH = displayMetrics.widthPixels;
        // Height comes first, so a display 1920 pixels high and 1080 wide gives "1920*1080".
        DISPLAY_RESOLUTION = String.valueOf(DISPLAY_HEIGHT) + "*" + String.valueOf(DISPLAY_WIDTH);
        DISPLAY_DENSITY = displayMetrics.densityDpi;
    }

    private static void acquireSystemInfo(Context context) {
        MODEL = Build.MODEL;
        DEVICE = Build.DEVICE;
        PRODUCT = Build.PRODUCT;
        BOARD = Build.BOARD;
        HARDWARE = Build.HARDWARE;
        MANUFACTURER = Build.MANUFACTURER;
        BRAND = Build.BRAND;
        BUILD_TYPE = Build.TYPE;
        RELEASE = Build.VERSION.RELEASE;
        SYSTEM_VERSION = Build.VERSION.INCREMENTAL;
        ANDROID_SYSTEM_VERSION = Build.VERSION.RELEASE;
        SDK_VERSION = Build.VERSION.SDK_INT;
        IS_MIUI = isMiui(context);
    }

    /**
     * Reads the running app's own package. If the lookup fails, the version fields fall back to 0
     * and "" while PACKAGE keeps its previous value.
     */
    private static void acquireMIOAInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            PACKAGE = packageInfo.packageName;
            MIOA_VERSION = packageInfo.versionCode;
            MIOA_VERSION_STRING = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MIOA_VERSION = 0;
            MIOA_VERSION_STRING = "";
        }
    }

    private static void acquireUserInfo(Context context) {
        COUNTRY = Locale.getDefault().getCountry();
        LANGUAGE = Locale.getDefault().getLanguage();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CARRIER = tm.getSimOperator();
    }


    /**
     * Builds IMEI and UUID together. The value of AppUtil.getVAID(), with null or empty turned
     * into "", becomes IMEI. UUID is then Coder.md5 applied to IMEI, "_" and the Wi-Fi MAC,
     * skipping empty parts, so an empty IMEI with MAC "m" gives the input "_m". An empty IMEI is
     * afterwards replaced by UUID. A null context returns at once.
     */
    public static void acquireIdentity(Context context) {
        if (context == null)return;
        String vaid = AppUtil.getVAID();
        if(TextUtils.isEmpty(vaid)){
            LogUtil.d(TAG,"判断IMEI为空"+IMEI);
            // Normalises null to "" so IMEI is never null when the StringBuilder checks run.
            vaid="";
        }
        IMEI = vaid;
        LogUtil.d(TAG,"run方法执行结束"+ IMEI);

        String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(IMEI)) {
            sb.append(IMEI);
        }
        if (!TextUtils.isEmpty(mac)) {
            // The underscore is added only together with a MAC: with both parts the input is
            // IMEI_MAC, and with neither it is empty.
            sb.append("_");
            sb.append(mac);
        }
        LogUtil.d(TAG, "mac=" + mac);
        UUID = Coder.md5(sb.toString());
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = UUID;
        }
        LogUtil.d(TAG, "UUID=" + UUID);
    }


    /**
     * True only when a specific package is installed and flagged FLAG_SYSTEM. An absent package
     * gives false rather than an exception.
     */
    private static boolean isMiui(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.miui.cloudservice", 0);
            return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scans every interface but keeps only the one whose display name is "wlan0", returning an
     * IPv4 address from it. With no such interface or address, or on SocketException, the result
     * is "".
     */
    public static String getLocalIpAddress()
    {
        String ipaddress = "";
        try {
            List<NetworkInterface> interfaces;
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String iName = intf.getDisplayName();
                if(iName.equals("wlan0"))
                {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (addr instanceof Inet4Address) {
                            InetAddress inetAddress = addr;
                            // Each match overwrites the previous one, so the last IPv4 address
                            // listed wins.
                            ipaddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ipaddress;
    }

}
