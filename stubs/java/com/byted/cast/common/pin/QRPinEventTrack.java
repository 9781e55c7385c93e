// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.pin;

/** Stand-in: the SDK's cast-code analytics; nothing is sent. */
public final class QRPinEventTrack {
    private QRPinEventTrack() {
    }

    public static void trackParseLinkInfo(Object eventContext, String content, String type, String source) {
    }
}
