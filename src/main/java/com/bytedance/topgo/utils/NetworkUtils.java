/*
 * Classifies the active network and tells registered listeners when connectivity changes.
 * changeListeners hear only a change of type, and everyListeners hear every available or lost
 * event. The first registration installs one default-network system callback, which posts each
 * event to the main thread. notifyListeners then reads the current type, compares it with lastType
 * and calls the listeners. Once installed, the callback stays for the process, and later
 * registrations only add to the sets.
 */
package com.bytedance.topgo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bytedance.topgo.TopGoApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The device's network: its type, its local address, and listeners told when it connects or
 * disconnects.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    /**
     * Copy-on-write sets keep iteration working when a listener unregisters inside its own call,
     * and a second registration of the same listener is ignored.
     */
    private static final Set<OnNetworkStatusChangedListener> changeListeners = new CopyOnWriteArraySet<>();
    private static final Set<OnNetworkStatusChangedListener> everyListeners = new CopyOnWriteArraySet<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The type at the last notification, used as the baseline that decides whether a change is
     * reported.
     */
    private static NetworkType lastType;
    private static boolean callbackRegistered;

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) TopGoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network, or one not connected, counts as NETWORK_NO, which listeners receive
        // as onDisconnected.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.NETWORK_5G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetworkType.NETWORK_2G;
                    // Every mobile subtype not named above, unknown ones included, is reported as
                    // 3G. Other connection kinds fall to NETWORK_UNKNOWN.
                    default:
                        return NetworkType.NETWORK_3G;
                }
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** The listener hears a change of network type only (not a repeat of the same type). */
    public static void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        changeListeners.add(listener);
        ensureCallback();
    }

    /** The listener hears every connect and disconnect, also of the same type. */
    public static void registerNetworkStatusChangedNotIgnoreSameListener(OnNetworkStatusChangedListener listener) {
        everyListeners.add(listener);
        ensureCallback();
    }

    public static void unregisterNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        changeListeners.remove(listener);
        everyListeners.remove(listener);
    }

    /**
     * Synchronized, so two first registrations install a single callback. Without a
     * ConnectivityManager the flag stays false and the next registration tries again.
     */
    private static synchronized void ensureCallback() {
        if (callbackRegistered) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) TopGoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        // Read before registering, so the first event is compared with the type at registration
        // time.
        lastType = getNetworkType();
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(NetworkUtils::notifyListeners);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(NetworkUtils::notifyListeners);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Capability updates notify only when the type moved, so a same-type update
                // reaches neither set, while Wi-Fi to 4G reaches both.
                mainHandler.post(() -> {
                    if (getNetworkType() != lastType) {
                        notifyListeners();
                    }
                });
            }
        });
        callbackRegistered = true;
    }

    private static void notifyListeners() {
        NetworkType type = getNetworkType();
        // An onAvailable while the type stays Wi-Fi reaches everyListeners only. A listener in
        // both sets is called twice on a change.
        boolean changed = type != lastType;
        lastType = type;
        for (OnNetworkStatusChangedListener listener : everyListeners) {
            notify(listener, type);
        }
        if (changed) {
            for (OnNetworkStatusChangedListener listener : changeListeners) {
                notify(listener, type);
            }
        }
    }

    private static void notify(OnNetworkStatusChangedListener listener, NetworkType type) {
        if (type == NetworkType.NETWORK_NO) {
            listener.onDisconnected();
        } else {
            listener.onConnected(type);
        }
    }

    /** The first non-loopback address of an interface that is up (IPv4 or IPv6), or "". */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // For IPv6, the scope after '%' is dropped and the rest uppercased, so
                        // fe80::1%wlan0 becomes FE80::1. The first matching address in enumeration
                        // order wins. If none matches or an exception occurs, the result is "".
                        int index = host.indexOf('%');
                        return index < 0 ? host.toUpperCase() : host.substring(0, index).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            unnamed.Logger2.logError("NetworkUtils", "getIpAddress failed", e);
        }
        return "";
    }
}
