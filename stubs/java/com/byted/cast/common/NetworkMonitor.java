// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common;

/** Stand-in: remembers the receiver address the SDK would monitor. */
public final class NetworkMonitor {
    private static volatile String connectionIp;

    private NetworkMonitor() {
    }

    public static void setConnectionIpAdd(String ip) {
        connectionIp = ip;
    }

    public static String getConnectionIp() {
        return connectionIp;
    }
}
