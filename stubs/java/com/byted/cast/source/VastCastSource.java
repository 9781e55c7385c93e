// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.source;

import android.media.projection.MediaProjection;

import com.byted.cast.common.api.MirrorInfo;
import com.byted.cast.common.source.IServerListener;

/** Stand-in mirror source (VastCast); recording is not available without the SDK. */
public class VastCastSource {
    public MediaProjection mediaProjection;
    public MirrorInfo mirrorInfo;
    public IServerListener serverListener;

    public void startRecorder() {
    }
}
