// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.source;

import com.byted.cast.common.TeaEventTrack;
import com.byted.cast.common.api.ILogger;
import com.byted.cast.common.api.MirrorInfo;
import com.byted.cast.common.source.IMirrorListener;
import com.byted.cast.common.source.IServerListener;

/** Stand-in for the SDK's mirror controller: holds the session state the app reads and writes. */
public class MirrorController {
    public IServerListener serverListener;
    public IMirrorListener mirrorListener;
    public MirrorInfo mirrorInfo;
    public ILogger logger = new ByteCastSourceImpl.SilentLogger();
    public long mirrorStartTime;
    public long checkInterval = 3000L;
    public int audioVolume;
    public Object p2pManager;
    public TeaEventTrack teaEventTrack = new TeaEventTrack();
    public final CastMonitor castMonitor = new CastMonitor();
    public final ByteLinkSource byteLinkSource = new ByteLinkSource();
    public final UsbSource usbSource = new UsbSource();
    public final VastCastSource vastCastSource = new VastCastSource();

    public void startP2pMirror() {
        if (mirrorListener != null) {
            mirrorListener.onError(mirrorInfo == null ? null : mirrorInfo.serviceInfo, -1, "WIFIP2P mirror is not available");
        }
    }
}
