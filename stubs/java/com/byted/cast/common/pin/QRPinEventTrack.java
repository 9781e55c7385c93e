package com.byted.cast.common.pin;

/** Stand-in: the SDK's cast-code analytics; nothing is sent. */
public final class QRPinEventTrack {
    private QRPinEventTrack() {
    }

    public static void trackParseLinkInfo(Object eventContext, String content, String type, String source) {
    }
}
