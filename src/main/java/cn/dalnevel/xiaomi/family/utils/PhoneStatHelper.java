/*
 * Collects device and network details into strings and JSON. getDeviceInformation joins platform,
 * build and library-supplied identifiers with "__" and appends the network part from getConnType.
 * That part describes either the mobile operator and network generation or the Wi-Fi SSID, IP and
 * MAC. The instance method getPhoneStat reports available memory from ActivityManager, total
 * memory from the first line of /proc/meminfo, and an info object, together in one JSON document.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import cn.dalnevel.xiaomi.family.base.AppAplication;

import com.mi.oa.lib.common.util.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneStatHelper {


    /**
     * 操作系统\IMEI\手机型号\系统版本SDK\版本号
     *
     * @param mContext
     * @return
     */
    public static String getDeviceInformation(Context mContext) {
        try {
            TelephonyManager telephonyManage = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Fields keep this order with "__" between them; the last field, the network part,
            // itself contains "__" separators and is empty when no network is connected.
            String sPhoneType = "android" + "__"
                    + Device.IMEI + "__"
                    + Build.MODEL + "__"
                    + Build.VERSION.SDK_INT + "__"
                    + Build.VERSION.RELEASE + "__"
                    + Build.MANUFACTURER + "__"
                    + "小米人" + "__"
                    + Device.MIOA_VERSION + "__" + getConnType(mContext);
            return sPhoneType;

        } catch (Exception e) {
            // Any exception returns "" rather than a partial string.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 移动网络: 运营商__2G/3G/4G
     * WIFI: SSID__网络IP地址__网卡MAC地址
     *
     * @param mContext
     * @return
     */
    private static String getConnType(Context mContext) {
        String sNetworkType = "";

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        // With no connected active network the result is "", and network types other than mobile
        // and Wi-Fi also leave it empty.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            int sNetType = activeNetworkInfo.getType();

            switch (sNetType) {
                case ConnectivityManager.TYPE_MOBILE:

                    //添加获取运营商部分代码
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String IMSI = telephonyManager.getSimOperator();
                    // The operator code is compared as a whole string; the listed codes map to the
                    // labels named in the comments below, and any other code is appended
                    // unchanged. A null code adds nothing, so the result then starts with "__".
                    if (IMSI != null) {
                        if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                            //中国移动
                            sNetworkType += "CMCC";
                        } else if (IMSI.equals("46001")) {
                            //中国联通
                            sNetworkType += "CUCC";
                        } else if (IMSI.equals("46003")) {
                            //中国电信
                            sNetworkType += "CTCC";
                        } else {
                            sNetworkType += IMSI;
                        }

                    }

                    sNetworkType += "__";
                    // Subtypes are grouped into 2G, 3G and 4G labels; any subtype not listed
                    // yields "UNKNOW", giving results such as "CMCC__UNKNOW".
                    switch (activeNetworkInfo.getSubtype()) {
                        // 2G约150bps
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            sNetworkType += "2G";
                            break;
                        // 3G约2Mbps
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            sNetworkType += "3G";
                            break;
                        // 4G约20Mbps~100Mbps
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            sNetworkType += "4G";
                            break;
                        default:
                            sNetworkType += "UNKNOW";
                    }

                    break;
                case ConnectivityManager.TYPE_WIFI:

                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    // Builds SSID__IP__MAC, with the IP unpacked from an integer by intToIp and
                    // the MAC read from the wlan0 interface.
                    sNetworkType += wifiInfo.getSSID();
                    sNetworkType += "__";
                    sNetworkType += intToIp(wifiInfo.getIpAddress());
                    sNetworkType += "__";
                    sNetworkType += getMacAddress();

                    break;
            }
        }
        return sNetworkType;
    }

    /**
     * 采集手机网卡的mac地址，能采到返回mac地址，如果采集不到返回空字符串
     *
     * @return
     */
    public static String getMacAddress() {
        // Stays null if the interface list cannot be read, which returns "" below.
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String macStr = "";
        if (interfaces == null) {
            return macStr;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();
            // Only the interface named wlan0 is used; all others are ignored.
            if ("wlan0".equals(nif.getName())) {
                byte[] macBytes = new byte[0];
                try {
                    macBytes = nif.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // An interface without a readable hardware address is skipped, so the result can
                // be "" even when wlan0 exists.
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and 0x1B
                // give "0A:1B:", and the trailing colon is removed below.
                for (byte b : macBytes) {
                    //每个字节用String.format("%02X:")格式化，以":"分割
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                macStr = sb.toString();
                AppAplication.logger.i("mac,interfaceName:%s,mac:%s", nif.getName(), macStr);
                // Stops at the first wlan0 match.
                break;
            }
        }
        return macStr;
    }

    public String getPhoneStat() {
        // The result has the shape {"total_memory": size, "avaliable_memory": size, "info":
        // {"imei", "type", "brand"}}, with both sizes as formatted strings.
        String availableMemory = getAvailMemory();
        String totalMemory = getTotalMemory();
        JSONObject infoJO = getInfo();
        JSONObject resultJO = new JSONObject();
        try {
            resultJO.put("total_memory", totalMemory);
            resultJO.put("avaliable_memory", availableMemory);
            resultJO.put("info", infoJO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJO.toString();
    }

    /**
     * 获取当前可用内存大小
     *
     * @return
     */
    private String getAvailMemory() {// 获取android当前可用内存大小

        // Uses the application object from AppAplication.getSelf() instead of a passed Context.
        ActivityManager am = (ActivityManager) AppAplication.getSelf()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // formatFileSize turns the byte count into a readable string with a unit.
        return Formatter.formatFileSize(AppAplication.getSelf()
                .getBaseContext(), mi.availMem);// 将获取的内存大小规格化
    }

    private String getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // The first line holds the total, e.g. "MemTotal: 3897276 kB" splits on whitespace
            // into three tokens, and token 1 times 1024 gives 3990810624 bytes.
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            arrayOfString = str2.split("\\s+");
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }

        // If reading failed with an IOException, initial_memory is still 0 and the formatted total
        // shows zero bytes.
        return Formatter.formatFileSize(AppAplication.getSelf()
                .getBaseContext(), initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }

    // 获取deviceId & modelType
    private JSONObject getInfo() {
        // The "imei" key holds whatever getIMEI returns, which is the library's AppUtil.getVAID()
        // value.
        String deviceId = getIMEI();
        String modelType = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        JSONObject infoJO = new JSONObject();
        try {
            infoJO.put("imei", deviceId);
            infoJO.put("type", modelType);
            infoJO.put("brand",brand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJO;
    }

    public static String getIMEI() {
        return com.mi.oa.lib.common.util.AppUtil.getVAID();
    }

    /**
     * 获取手机WiFi的IP地址
     *
     * @param mContext
     * @return
     */
    public static String getWiFi_IP(Context mContext) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) AppAplication.getSelf()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity check uses the application object while the Wi-Fi lookup uses mContext;
        // any state other than a connected Wi-Fi network returns "".
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        return "";
    }

    /**
     * wifi获取ip方法
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 判断WiFi是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        // A null context or absent Wi-Fi network info gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }
}
