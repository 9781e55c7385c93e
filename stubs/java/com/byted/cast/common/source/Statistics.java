// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.source;

/** Mirror session statistics reported by IMirrorListener.onStatistics. */
public class Statistics {
    public int fps;
    public long bitrate;

    @Override
    public String toString() {
        return "Statistics{fps=" + fps + ", bitrate=" + bitrate + '}';
    }
}
