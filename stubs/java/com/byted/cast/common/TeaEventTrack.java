// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common;

/** Stand-in: the SDK's own analytics; nothing is sent. */
public class TeaEventTrack {
    public void trackSourceMirrorEvent(String protocol, String event, Object extra) {
    }
}
