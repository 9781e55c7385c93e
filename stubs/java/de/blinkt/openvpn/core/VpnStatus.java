// Stand-in for ics-openvpn's VpnStatus (not served): the tunnel's connection level as the app reads it.
package de.blinkt.openvpn.core;

public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED, LEVEL_VPNPAUSED, LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK, LEVEL_NOTCONNECTED, LEVEL_START, LEVEL_AUTH_FAILED, LEVEL_WAITING_FOR_USER_INPUT, UNKNOWN_LEVEL
    }

    private static ConnectionStatus sLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static synchronized boolean isVPNActive() {
        return sLevel != ConnectionStatus.LEVEL_AUTH_FAILED && sLevel != ConnectionStatus.LEVEL_NOTCONNECTED
                && sLevel != ConnectionStatus.LEVEL_NONETWORK;
    }

    public static synchronized ConnectionStatus getLevel() {
        return sLevel;
    }

    /**
     * Only stores the level; ics-openvpn's VpnStatus also notifies its registered state listeners.
     */
    public static synchronized void updateState(ConnectionStatus level) {
        sLevel = level;
    }
}
