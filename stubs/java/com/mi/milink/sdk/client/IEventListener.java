// Stand-in for MiLink SDK's IEventListener (private SDK, not served): session events.
package com.mi.milink.sdk.client;

public interface IEventListener {
    void onEventGetServiceToken();

    void onEventServiceTokenExpired();

    void onEventShouldCheckUpdate();

    void onEventInvalidPacket();

    void onEventKickedByServer(int type, long time, String device);
}
