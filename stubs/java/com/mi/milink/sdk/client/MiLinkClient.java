// Stand-in for MiLink SDK's MiLinkClient: the long-connection push channel is a private service that is not rebuilt; this keeps the session
// state the app reads. No server is reachable, so a session never logs in and packets are not delivered.
package com.mi.milink.sdk.client;

import com.mi.milink.sdk.aidl.PacketData;

public class MiLinkClient {
    public static final int LOGIN_STATE_NOT_LOGIN = 0;
    private static MiLinkObserver sObserver;
    private static IEventListener sEventListener;
    private static IPacketListener sPacketListener;
    private static String sUserId;

    public static synchronized void setMilinkStateObserver(MiLinkObserver observer) {
        sObserver = observer;
    }

    public static synchronized void setEventListener(IEventListener listener) {
        sEventListener = listener;
    }

    public static synchronized void setPacketListener(IPacketListener listener) {
        sPacketListener = listener;
    }

    public static synchronized void init(String userId, String serviceToken, String securityKey, byte[] fastLoginExtra, boolean passportInit) {
        sUserId = userId;
        if (sObserver != null) {
            sObserver.onLoginStateUpdate(LOGIN_STATE_NOT_LOGIN);
        }
    }

    public static synchronized boolean isMiLinkLogined() {
        return false;
    }

    public static synchronized void logoff() {
        sUserId = null;
        if (sObserver != null) {
            sObserver.onLoginStateUpdate(LOGIN_STATE_NOT_LOGIN);
        }
    }

    public static synchronized void forceReconnect() {
        if (sObserver != null) {
            sObserver.onLoginStateUpdate(LOGIN_STATE_NOT_LOGIN);
        }
    }

    /** Without a connection the packet cannot be sent; it is dropped. */
    public static synchronized void sendAsync(PacketData packet) {
    }
}
