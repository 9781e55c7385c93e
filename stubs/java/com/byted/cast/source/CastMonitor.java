package com.byted.cast.source;

/** Stand-in for the SDK's session monitor. */
public class CastMonitor {
    public String sourceConnectID;

    public void sendByteCastSourceEvent(String event, String category, String info, String extra) {
    }
}
