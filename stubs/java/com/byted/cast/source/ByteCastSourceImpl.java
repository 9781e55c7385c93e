// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.source;

import android.content.Context;

import com.byted.cast.common.Dispatcher;
import com.byted.cast.common.api.ILogger;
import com.byted.cast.common.api.pin.IServiceInfoParseListener;
import com.byted.cast.common.config.Config;
import com.byted.cast.common.config.IInitListener;
import com.byted.cast.common.source.IServerListener;
import com.byted.cast.common.source.ServiceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's cast source. The real SDK is not bundled: init reports onFail, so
 * initialized stays false, and every cast-code lookup answers 40006 (not found).
 */
public class ByteCastSourceImpl {
    public static final int ERROR_NOT_FOUND = 40006;

    public boolean initialized;
    public Object qrPinAdapter;
    public Object eventContext;
    public IServerListener serverListener;
    public IServiceInfoParseListener serviceInfoParseListener;
    public ILogger logger = new SilentLogger();
    public final MirrorController mirrorController = new MirrorController();
    public final Map<Integer, Object> options = new HashMap<>();

    public void setOption(int key, Object value) {
        options.put(key, value);
    }

    public void init(Context context, Config config, IInitListener listener) {
        if (config != null) {
            qrPinAdapter = config.qrPinNetworkAdapter;
            if (config.logger != null) {
                logger = config.logger;
                mirrorController.logger = config.logger;
            }
        }
        initialized = false;
        if (listener != null) {
            listener.onFail(-1, "ByteCast SDK is not bundled", new UnsupportedOperationException("ByteCast SDK is not bundled"));
        }
    }

    /** Looks up a cast code; the stand-in never finds a receiver. */
    public void parsePinToServiceInfo(String content, IServiceInfoParseListener listener) {
        Dispatcher.getInstance().runOnMainThread(() -> listener.onParseResult(ERROR_NOT_FOUND, null));
    }

    public void connect(ServiceInfo serviceInfo) {
        if (serverListener != null) {
            serverListener.onDisconnect(serviceInfo, 0, ERROR_NOT_FOUND);
        }
    }

    public void disConnect(ServiceInfo serviceInfo) {
    }

    public void stopMirror() {
        mirrorController.mirrorInfo = null;
    }

    public void setMirrorAudioVolume(int volume) {
        mirrorController.audioVolume = volume;
    }

    public void release() {
        initialized = false;
    }

    static final class SilentLogger implements ILogger {
        @Override public void d(String tag, String msg) { }
        @Override public void i(String tag, String msg) { }
        @Override public void w(String tag, String msg) { }
        @Override public void e(String tag, String msg) { }
    }
}
