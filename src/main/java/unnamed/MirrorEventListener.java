/*
 * Relays mirroring events to the listeners held by a MirrorSession and sends tracking events for
 * errors, start and stop. Connect and disconnect go to both the session's mirrorListener and its
 * connectListener; the other events go only to mirrorListener. Each call is skipped when its
 * target is null. onInfo, onStart and onStop pass 3 as the where value instead of the value
 * received. The start time saved by onStart is read by onStop to report how long the cast ran.
 */
package unnamed;

import com.byted.cast.common.TeaEventTrack;
import com.byted.cast.common.api.IConnectListener;
import com.byted.cast.common.api.MirrorInfo;
import com.byted.cast.common.source.IMirrorListener;
import com.byted.cast.common.source.ServiceInfo;
import com.byted.cast.common.source.Statistics;

import java.util.HashMap;

public class MirrorEventListener implements IMirrorListener {
    public final MirrorSession session;
    /**
     * Null until onStart runs while a mirrorListener is set; until then onStop leaves the duration
     * out of its event.
     */
    public Long startTimeMillis;

    public MirrorEventListener(MirrorSession session) {
        this.session = session;
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onConnect(ServiceInfo serviceInfo, int where) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onConnect(serviceInfo, where);
        }
        if (this.session.connectListener != null) {
            this.session.connectListener.onConnect(serviceInfo, where);
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onDisconnect(ServiceInfo serviceInfo, int where, int what) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onDisconnect(serviceInfo, where, what);
        }
        if (this.session.connectListener != null) {
            this.session.connectListener.onDisconnect(serviceInfo, where, what);
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onInfo(int where, int what, int extra, String message) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onInfo(3, what, extra, message);
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onError(int where, int existOnTv, int errorCode, String message) {
        // Takes the service info from the session's current mirrorInfo, or null when there is
        // none, and forwards to the three-argument overload; where and existOnTv are not passed
        // on.
        onError(this.session.mirrorInfo == null ? null : this.session.mirrorInfo.getServiceInfo(), errorCode, message);
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onError(ServiceInfo serviceInfo, int errorCode, String message) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onError(serviceInfo, errorCode, message);
        }
        if (this.session.eventTrack != null) {
            // Each error is tracked as a failure with its message and its code as a string, even
            // when no mirrorListener is set.
            this.session.eventTrack.trackSourceEvent(TeaEventTrack.BYTECASTSDK_INDICATOR_PLAY_PROTOCOL, new HashMap<String, String>() {
                {
                    put("state", "failure");
                    put("err_msg", message);
                    put("err_code", String.valueOf(errorCode));
                }
            });
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onStart(int where) {
        if (this.session.mirrorListener != null) {
            // The time is taken only when a mirrorListener exists, so a start without one leaves
            // any earlier time in place.
            this.startTimeMillis = Long.valueOf(System.currentTimeMillis());
            if (this.session.mirrorListener != null) {
                this.session.mirrorListener.onStart(3);
                if (this.session.eventTrack != null) {
                    this.session.eventTrack.trackSourceMirrorEvent("ByteLink", "success", this.session.trackingInfo);
                }
            }
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onStop(int where) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onStop(3);
        }
        if (this.session.eventTrack != null) {
            this.session.eventTrack.trackSourceEvent(TeaEventTrack.BYTECASTSDK_INDICATOR_CAST_TIME, new HashMap<String, String>() {
                {
                    put("cast_protocol", "ByteLink");
                    if (startTimeMillis != null) {
                        // The duration is stop time minus start time in milliseconds; a start at
                        // 1000 and a stop at 4500 gives "3500".
                        put("cast_duration", String.valueOf(System.currentTimeMillis() - startTimeMillis.longValue()));
                    }
                }
            });
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public boolean onStartMirrorAuthorization() {
        // Always returns false, whatever the session holds.
        return false;
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onStatistics(Statistics statistics) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onStatistics(statistics);
        }
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public boolean onInvite(String displayName, int permissionState) {
        if (this.session.mirrorListener != null) {
            // The answer comes from mirrorListener; with none set it is false.
            return this.session.mirrorListener.onInvite(displayName, permissionState);
        }
        return false;
    }

    @Override // com.byted.cast.common.source.IMirrorListener
    public void onMirrorModeChange(int mirrorMode) {
        if (this.session.mirrorListener != null) {
            this.session.mirrorListener.onMirrorModeChange(mirrorMode);
        }
    }
}
