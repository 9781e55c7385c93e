// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.source;

/** Stand-in for the SDK's session monitor. */
public class CastMonitor {
    public String sourceConnectID;

    public void sendByteCastSourceEvent(String event, String category, String info, String extra) {
    }
}
