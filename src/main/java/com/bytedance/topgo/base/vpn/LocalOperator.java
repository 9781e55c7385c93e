/*
 * Gathers the local values needed to set up a WireGuard tunnel: a free UDP port, a fresh key pair
 * and a DNS server for the current network. getLocalParams calls the other helpers and packs the
 * results into LocalParams, which can be written to a Parcel or serialized. DNS comes from the
 * Wi-Fi DHCP info or from system properties, falling back to NetworkStateUtils. The port is chosen
 * by scanning /proc/net/udp for ports already bound.
 */
package com.bytedance.topgo.base.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.utils.http.NVP;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;


import unnamed.CacheManager;
import unnamed.CheckConstants;
import unnamed.DnsFilter;
import unnamed.Logger2;
import unnamed.NetworkStateUtils;

import wireguard.Wireguard;

public class LocalOperator {
    private static String logTag = "LocalOperator";

    public LocalOperator() {}

    /**
     * Returns the first DNS server found for the active network, trimmed, or null when there is no
     * active network or nothing usable is found. On Wi-Fi it reads dns1 and dns2 from the DHCP
     * info; on other network types it reads the non-empty values of net.dns1 to net.dns4 through
     * SystemProperties.get, called via reflection.
     */
    public String getLocalDns() {
        String ret = null;
        NetworkInfo curNet = NetworkStateUtils.getActiveNetworkInfo(CacheManager.getInstance().getApplication());
        if (curNet == null) {
            return null;
        }
        List<NVP> dns = null;
        if (curNet.getType() == ConnectivityManager.TYPE_WIFI) {
            Context context = CacheManager.getInstance().getApplication();
            WifiManager wifiManager = null;
            dns = new ArrayList<>();
            try {
                wifiManager = (WifiManager) context.
                        getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    dns.add(new NVP("dns1", NetworkStateUtils.intToIp(dhcpInfo.dns1)));
                    dns.add(new NVP("dns2", NetworkStateUtils.intToIp(dhcpInfo.dns2)));
                }
            } catch (Exception e) {
                Logger2.logError(NetworkStateUtils.TAG, "failed to get wifi dnses", e);
            }
        } else {
            dns = new ArrayList<>();
            try {
                Class<?> cl = Class.forName("android.os.SystemProperties");
                Method m = cl.getMethod("get", new Class[]{String.class});
                String[] props = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
                for (int i = 0; i < props.length; ++i) {
                    String property = props[i];
                    String value = (String)m.invoke(null, property);
                    if (value != null && !"".equals(value)) {
                        dns.add(new NVP(property, value));
                    }
                }
            } catch (Exception e) {
                Logger2.logError(NetworkStateUtils.TAG, "[-] failed", e);
            }
        }
        // Only the first entry is used, so on Wi-Fi dns1 always wins over dns2. An empty list
        // yields "" and drops into the fallback below.
        ret = (dns != null && dns.size() > 0) ? dns.get(0).getValue() : "";
        Logger2.logInfo(logTag, "wifi or mobile dns == " + ret);
        // Fallback: start from the first server NetworkStateUtils reports, then switch to the
        // first one DnsFilter accepts. If none passes, the first server is kept anyway.
        if (ret == null || "".equals(ret.trim())) {
            List<String> currentDns = NetworkStateUtils.getDnsServers(TopGoApplication.appContext);
            Logger2.logInfo(logTag, "currentDns == " + TopGoApplication.getInstance().toJson(currentDns));
            if (currentDns.size() > 0) {
                ret = currentDns.get(0);
                for (int i = 0; i < currentDns.size(); ++i) {
                    String localDns = currentDns.get(i);
                    if (DnsFilter.isValid(localDns)) {
                        ret = localDns;
                        break;
                    }
                }
            }
        }
        Logger2.logInfo(logTag, "selected dns == " + ret);
        // Empty or whitespace-only results become null, so callers only test for null.
        return TextUtils.isEmpty(ret) ? null : ret.trim();
    }

    /**
     * Each call generates a new private key and derives the public key from it, so the pair always
     * matches but differs between calls. The DNS lookup and port scan also run again on every
     * call.
     */
    public LocalParams getLocalParams(VpnInfoBean.VpnMode vpnMode){
        LocalParams params = new LocalParams();
        params.localPort = getLocalPort();
        String privKey = Wireguard.generatePrivateKey();
        params.localPrivateKey = privKey;
        String pubKey = Wireguard.generatePublicKey(privKey);
        params.localPublicKey = pubKey;

        params.localDns = getLocalDns();
        return params;
    }

    /**
     * Collects every local UDP port listed in /proc/net/udp, then returns the first port from
     * 12912 upward that is not in the list. For example, with 12912 and 12913 bound it returns
     * 12914. The port is only free at scan time, so another socket can still take it before it is
     * used.
     */
    public int getLocalPort(){
        String checkTag = CheckConstants.TAG;
        List<Integer> udpPorts = new ArrayList<Integer>();
        int port = -1;
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/udp")));

            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                if (line.indexOf(':') <= 0)
                {
                    continue;
                }

                String[] elements = line.split("[ \t\r\n]+");
                if (elements.length < 2)
                {
                    continue;
                }

                // Leading whitespace makes split produce an empty first token, so empty tokens are
                // dropped; after that, segment 1 is the local address.
                ArrayList<String> segments = new ArrayList<String>();

                for (String element : elements)
                {
                    if (element == null || "".equals(element.trim()))
                    {
                        continue;
                    }

                    segments.add(element);
                }

                if (segments.size() < 2)
                {
                    continue;
                }

                // local address column looks like "0100007F:3039", the port is hex
                String address = segments.get(1);
                String[] addr = address.split("\\:");
                if (addr.length != 2)
                {
                    continue;
                }

                // The port is hex: "3039" parses to 12345. A value that fails to parse throws and
                // ends the whole scan, because the catch sits outside the loop; only the ports
                // read so far are kept.
                port = Integer.parseInt(addr[1], 16);
                udpPorts.add(port);
            }
        } catch (Exception e) {
        } finally {
            try
            {
                if (reader != null)
                {
                    reader.close();
                    reader = null;
                }
            } catch (IOException e) {
            }
        }
        Logger2.logDebug(logTag);
        int v = 12912;
        while (contains(udpPorts, v)) {
            v++;
        }
        return v;
    }

    /**
     * Linear search, so each candidate port costs one pass over the list.
     */
    private static boolean contains(List<Integer> udpPorts, int port)
    {
        for (int element : udpPorts)
        {
            if (element == port)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the values getLocalParams builds. The Parcel constructor must read fields in exactly
     * the order writeToParcel writes them: port, public key, private key, DNS.
     */
    public static class LocalParams implements Parcelable, Serializable {
        public int localPort;
        public String localPublicKey;
        public String localPrivateKey;
        public String localDns;

        public LocalParams() {
        }

        /**
         * Leaves out localPrivateKey, so the string shows only port, public key and DNS.
         */
        public String toString() {
            return localPort + "| " + localPublicKey + "| " + localDns;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(localPort);
            dest.writeString(localPublicKey);
            dest.writeString(localPrivateKey);

            dest.writeString(localDns);
        }

        public LocalParams(Parcel in) {
            localPort = in.readInt();
            localPublicKey = in.readString();
            localPrivateKey = in.readString();

            localDns = in.readString();
        }

        public static final Parcelable.Creator<LocalParams> CREATOR = new Parcelable.Creator<LocalParams>() {

            @Override
            public LocalParams createFromParcel(Parcel in) {
                return new LocalParams(in);
            }

            @Override
            public LocalParams[] newArray(int size) {
                return new LocalParams[size];
            }
        };
    }
}
