/*
 * Runs one network-diagnosis step. It reports whether there is an active network, sorts the
 * network into Wi-Fi, a mobile generation or other, and captures the output of "ip route".
 * diagnose returns a DiagnoseItemResult that carries a DiagnoseResultNet. Later, collectionInfo on
 * that object finds or adds a "network" entry in a shared JSON array and fills in IP, DNS, SSID,
 * BSSID, Wi-Fi channel and the route text. The Wi-Fi frequency and route text are stored by
 * diagnose and read only in collectionInfo, so diagnose must run first for them to appear.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkStateUtils;
import unnamed.NetworkDiagnoseTask;
import unnamed.DiagnoseItem;
import unnamed.Logger2;

public class CheckNetStatusItem implements DiagnoseItem {

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.NET_CHECK;
    }

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean bean, VpnManager vpnManager) {
        DiagnoseItemResult result = new DiagnoseItemResult();
        result.setType(DiagnoseCheckType.NET_CHECK);

        NetworkInfo networkInfo = snapshot.activeNetwork;
        DiagnoseResultNet info = new DiagnoseResultNet();
        result.setInfo(info);

        info.setBean(bean);

        if (null == networkInfo) {
            info.setType(DiagnoseResultNet.TYPE_DISCONNECT);
            info.setTypeName(DiagnoseResultNet.NETWORK_TYPE_DISCONNECT);
            result.failCount = 1;
            result.setResult(DiagnoseResultType.ITEM_FAIL);
            result.setMsg(context.getString(R.string.diagnose_net_check_fail));
            result.setSuggest(context.getString(R.string.diagnose_net_suggest));
        } else {
            result.setResult(DiagnoseResultType.ITEM_SUCCESS);
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                info.setType(DiagnoseResultNet.TYPE_WIFI);
                info.setTypeName(DiagnoseResultNet.NETWORK_TYPE_WIFI);
                // The frequency comes from the snapshot. collectionInfo later turns it into a
                // channel number.
                info.setWifiFrenquency(snapshot.wifiFrequency);
                result.setMsg(context.getString(R.string.diagnose_net_check_success, info.getTypeName()));
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // type gets the generation code from getMobileType, but typeName is the general
                // mobile string resource, so the message never names 2G to 5G.
                info.setType(info.getMobileType(context));
                info.setTypeName(TopGoApplication.instance.getString(R.string.diagnose_network_type_mobile));
                result.setMsg(context.getString(R.string.diagnose_net_check_success, info.getTypeName()));
            } else {
                info.setType(DiagnoseResultNet.TYPE_OTHER);
                info.setTypeName(DiagnoseResultNet.NETWORK_TYPE_OTHER);
                result.setMsg(context.getString(R.string.diagnose_net_check_success, info.getTypeName()));
            }

            StringBuilder strBuilder = new StringBuilder();
            Process process = null;
            BufferedReader bufReader = null;
            try {
                // stderr is merged into stdout, so command error text also lands in ipRoute. If
                // starting or reading fails, the output keeps whatever lines were read, possibly
                // none.
                ProcessBuilder processBuilder =  new ProcessBuilder("ip", "route");
                processBuilder.redirectErrorStream(true);
                process = processBuilder.start();
                bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleanup errors are swallowed, so a failed destroy or close never changes the
                // diagnose result.
                if(process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                    }
                }
                if(bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (Exception e) {
                    }
                }
            }
            info.ipRoute = strBuilder.toString();
        }
        return result;
    }

    /**
     * Serializable holder for the network kind, the Wi-Fi frequency, the VPN bean and the route
     * text gathered by diagnose. It also builds the JSON report from them.
     */
    public static final class DiagnoseResultNet implements Serializable, IItemResult {

        private static final String logTag = DiagnoseResultNet.class.getSimpleName();

        /**
         * These are the values for type. The mobile generations are 4 to 7. TYPE_MOBILE is the
         * fallback when the generation is not recognised.
         */
        public static final int TYPE_DISCONNECT  = -1;
        public static final int TYPE_VPN = 0;
        public static final int TYPE_WIFI = 1;
        public static final int TYPE_MOBILE = 2;
        public static final int TYPE_OTHER = 3;
        public static final int TYPE_MOBILE_2G = 4;
        public static final int TYPE_MOBILE_3G = 5;
        public static final int TYPE_MOBILE_4G = 6;
        public static final int TYPE_MOBILE_5G = 7;

        private static final String NETWORK_TYPE_WIFI = "Wi-Fi";
        private static final String NETWORK_TYPE_VPN = "VPN";
        private static final String NETWORK_TYPE_MOBILE = "MOBILE";
        private static final String NETWORK_TYPE_OTHER = "OTHER";
        private static final String NETWORK_TYPE_DISCONNECT = "DISCONNECTED";

        private static final String NETWORK_TYPE_MOBILE_2G = "2G";
        private static final String NETWORK_TYPE_MOBILE_3G = "3G";
        private static final String NETWORK_TYPE_MOBILE_4G = "4G";
        private static final String NETWORK_TYPE_MOBILE_5G = "5G";

        private int type;
        private String typeName;

        private int wifiFrenquency;
        /**
         * Filled by NetworkStateUtils.collectProxy on each collectionInfo call.
         */
        private Map<String, String> proxyMap = new HashMap<>();

        /**
         * Newline-terminated output of "ip route", written out as "route_table". It is null if
         * diagnose found no active network.
         */
        public String ipRoute;

        public VpnInfoBean getBean() {
            return bean;
        }

        private VpnInfoBean bean;

        public void setBean(VpnInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult result, JSONArray baseInfoArray) {
            NetworkStateUtils.collectProxy(context, proxyMap);
            NetworkStateUtils.refresh(context);

            JSONObject networkStateJsonObj = null;
            boolean foundNetworkStateJsonObj = false;
            // When nothing matches, the variable ends up holding the last element. The not-found
            // branch below then replaces it with a new object.
            for(int i = 0; i < baseInfoArray.length(); i++) {
                networkStateJsonObj = baseInfoArray.optJSONObject(i);
                String type = networkStateJsonObj.optString("type");

                if("network".equals(type)) {
                    foundNetworkStateJsonObj = true;
                    break;
                }
            }

            JSONObject dataObj;
            try {
                if (!foundNetworkStateJsonObj) {
                    networkStateJsonObj = new JSONObject();
                    networkStateJsonObj.put("type", "network");
                    networkStateJsonObj.put("success", false);
                    baseInfoArray.put(networkStateJsonObj);
                }

                // success is true only when the diagnose result is ITEM_SUCCESS. This overwrites
                // the false set on a new entry.
                networkStateJsonObj.put("success", result.getResult() == DiagnoseResultType.ITEM_SUCCESS);
                dataObj = new JSONObject();
                networkStateJsonObj.put("info", dataObj);
                dataObj.put("type", typeName);
                dataObj.put("online", NetworkStateUtils.isOnline(context));
            } catch (Exception e) {
                Logger2.logError(logTag, "failed to new jsonobject", e);
                return networkStateJsonObj;
            }

            // A failure partway through this block keeps the fields already put into dataObj. It
            // only logs, and the entry is still returned.
            try {
                JSONArray ipJsonArry = new JSONArray();
                dataObj.put("ip", ipJsonArry);

                List<String> ipList = NetworkStateUtils.getIpAddresses(context);
                for (String ip : ipList) {
                    ipJsonArry.put(ip);
                }

                JSONArray dnsJsonArry = new JSONArray();
                dataObj.put("dns", dnsJsonArry);
                List<String> dnsList = NetworkStateUtils.getDnsServers(context);
                for (String dns : dnsList) {
                    dnsJsonArry.put(dns);
                }

                dataObj.put("restricted", null);

                JSONObject wifiDataObj = new JSONObject();
                dataObj.put("wifi", wifiDataObj);
                // Android reports SSIDs in quotes, so the quotes are removed. Values that contain
                // "unknown ssid" or end up empty fall back to "Unknown WI-FI". Example:
                // "\"Office\"" becomes Office.
                String ssid = "Unknown WI-FI";
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    String ss = wifiInfo.getSSID();
                    if (ss != null) {
                        ss = ss.replace("\"", "");
                        if(!ss.toLowerCase().contains("unknown ssid") && !"".equals(ss)) {
                            ssid = ss;
                        }
                    }
                }
                wifiDataObj.put("ssid", ssid);

                // The BSSID gets the same quote removal and fallback rules as the SSID.
                String bssid = "Unknown WI-FI";
                wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    String bs = wifiInfo.getBSSID();
                    if (bs != null) {
                        bs = bs.replace("\"", "");
                        if(!bs.toLowerCase().contains("unknown ssid") && !"".equals(bs)) {
                            bssid = bs;
                        }
                    }
                }
                wifiDataObj.put("bssid", bssid);

                // Maps the stored frequency in MHz to its Wi-Fi channel number from the 2.4 GHz
                // and 5 GHz channel tables. Example: 2437 gives 6 and 5745 gives 149. Any other
                // value, including 0 when diagnose stored no frequency, stays -1.
                int channel = -1;
                switch(wifiFrenquency) {
                    case 2412: channel = 1; break;
                    case 2417: channel = 2; break;
                    case 2422: channel = 3; break;
                    case 2427: channel = 4; break;
                    case 2432: channel = 5; break;
                    case 2437: channel = 6; break;
                    case 2442: channel = 7; break;
                    case 2447: channel = 8; break;
                    case 2452: channel = 9; break;
                    case 2457: channel = 10; break;
                    case 2462: channel = 11; break;
                    case 2467: channel = 12; break;
                    case 2472: channel = 13; break;
                    case 2484: channel = 14; break;
                    case 5180: channel = 36; break;
                    case 5190: channel = 38; break;
                    case 5200: channel = 40; break;
                    case 5210: channel = 42; break;
                    case 5220: channel = 44; break;
                    case 5230: channel = 46; break;
                    case 5240: channel = 48; break;
                    case 5260: channel = 52; break;
                    case 5280: channel = 56; break;
                    case 5300: channel = 60; break;
                    case 5320: channel = 64; break;
                    case 5745: channel = 149; break;
                    case 5765: channel = 153; break;
                    case 5785: channel = 157; break;
                    case 5805: channel = 161; break;
                    case 5825: channel = 165; break;
                    default:break;
                }
                wifiDataObj.put("channel", channel);

                dataObj.put("route_table", ipRoute);
            } catch (Exception e) {
                Logger2.logError(logTag, "failed to new jsonobject", e);
            }

            return networkStateJsonObj;
        }

        /**
         * Reads the current mobile network type from TelephonyManager and groups it into 2G, 3G,
         * 4G or 5G. The raw values 17, 18 and 20 are grouped without named constants. Any other
         * value returns TYPE_MOBILE.
         */
        public int getMobileType(Context context) {
            int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return TYPE_MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case 17:
                    return TYPE_MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 18:
                    return TYPE_MOBILE_4G;
                case 20:
                    return TYPE_MOBILE_5G;
                default:
                    return TYPE_MOBILE;
            }
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getWifiFrenquency() {
            return wifiFrenquency;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setWifiFrenquency(int wifiFrenquency) {
            this.wifiFrenquency = wifiFrenquency;
        }

        /**
         * Only the type and type name are included. The bean, frequency and route text are left
         * out.
         */
        @Override
        public String toString() {
            return "DiagnoseResultNet{" +
                    "type=" + type +
                    ", typeName='" + typeName + '\'' +
                    '}';
        }

        /**
         * Turns a generation code back into its label. Example: 6 gives "4G". Every other value,
         * including TYPE_WIFI, gives "MOBILE".
         */
        public String getMobileTypeName(int type) {
            switch (type) {
                case DiagnoseResultNet.TYPE_MOBILE_2G :
                    return DiagnoseResultNet.NETWORK_TYPE_MOBILE_2G;
                case DiagnoseResultNet.TYPE_MOBILE_3G :
                    return DiagnoseResultNet.NETWORK_TYPE_MOBILE_3G;
                case DiagnoseResultNet.TYPE_MOBILE_4G :
                    return DiagnoseResultNet.NETWORK_TYPE_MOBILE_4G;
                case DiagnoseResultNet.TYPE_MOBILE_5G :
                    return DiagnoseResultNet.NETWORK_TYPE_MOBILE_5G;
                default:
                    return DiagnoseResultNet.NETWORK_TYPE_MOBILE;
            }
        }
    }
}
