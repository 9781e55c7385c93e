package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

import com.bytedance.topgo.utils.NetworkUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The device's network state for the VPN and the network diagnosis: connectivity, proxy, DNS and addresses. */
public class NetworkStateUtils {
    public static final String TAG = "NetworkStateUtils";

    private static ConnectivityManager manager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = manager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppConfig.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return AppConfig.isNetworkConnected(context);
    }

    /** True when the active network has validated internet access. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = manager(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** True when some VPN (not necessarily ours) carries the active network. */
    public static boolean isOtherVpnActive(Context context) {
        ConnectivityManager cm = manager(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** An IPv4 address held little-endian in an int (as DhcpInfo gives it), as dotted text. */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    public static List<String> getDnsServers(Context context) {
        List<String> servers = new ArrayList<>();
        LinkProperties link = activeLink(context);
        if (link != null) {
            for (InetAddress address : link.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }

    public static List<String> getIpAddresses(Context context) {
        List<String> addresses = new ArrayList<>();
        LinkProperties link = activeLink(context);
        if (link != null) {
            for (android.net.LinkAddress address : link.getLinkAddresses()) {
                addresses.add(address.getAddress().getHostAddress());
            }
        } else {
            String ip = NetworkUtils.getIpAddress(true);
            if (!ip.isEmpty()) {
                addresses.add(ip);
            }
        }
        return addresses;
    }

    /** Puts the system HTTP proxy into the map as proxy_ip / proxy_port (port "-1" when none). */
    public static void collectProxy(Context context, Map<String, String> map) {
        ConnectivityManager cm = manager(context);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        map.put("proxy_ip", proxy == null ? "" : proxy.getHost());
        map.put("proxy_port", proxy == null ? "-1" : String.valueOf(proxy.getPort()));
    }

    /** The proxy, the network type and whether it is connected. */
    public static void collectNetworkInfo(Context context, Map<String, String> map) {
        collectProxy(context, map);
        NetworkInfo info = getActiveNetworkInfo(context);
        map.put("network_type", info == null ? "none" : info.getTypeName());
        map.put("connected", String.valueOf(info != null && info.isConnected()));
    }

    /** Re-reads the network state, so the next lookups see the current network. */
    public static void refresh(Context context) {
        Logger2.logInfo(TAG, "network=" + getActiveNetworkInfo(context));
    }

    private static LinkProperties activeLink(Context context) {
        ConnectivityManager cm = manager(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getLinkProperties(network);
    }
}
