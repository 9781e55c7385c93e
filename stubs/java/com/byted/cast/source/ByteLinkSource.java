// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.source;

import android.media.projection.MediaProjection;

import com.byted.cast.common.api.MirrorInfo;
import com.byted.cast.common.source.IMirrorListener;

/** Stand-in mirror source: without the SDK a start is answered with onError. */
public class ByteLinkSource {
    public MediaProjection mediaProjection;
    public MirrorInfo mirrorInfo;
    public IMirrorListener mirrorListener;

    public void setMirrorListener(IMirrorListener listener) {
        this.mirrorListener = listener;
    }

    public void startMirror(MirrorInfo info) {
        this.mirrorInfo = info;
        if (mirrorListener != null) {
            mirrorListener.onError(info == null ? null : info.serviceInfo, -1, "ByteCast SDK is not bundled");
        }
    }
}
