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

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's cast source. Init succeeds once the config carries both network adapters
 * (remote config and QR pin); a cast code is looked up on the company server through the QR-pin
 * adapter (its baseUrl, accessId and accessKey): GET baseUrl/api/emgr/byte_cast/pin. A receiver it
 * finds accepts the connection; no picture is sent (the receivers are not rebuilt). An unknown code
 * answers 40006 (not found).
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
        initialized = config != null && config.remoteConfigNetworkAdapter != null && config.qrPinNetworkAdapter != null;
        if (listener != null) {
            if (initialized) {
                listener.onSuccess();
            } else {
                listener.onFail(-1, "network adapters missing", new IllegalArgumentException("network adapters missing"));
            }
        }
    }

    /** Looks up a cast code on the company server through the QR-pin adapter. */
    public void parsePinToServiceInfo(String content, IServiceInfoParseListener listener) {
        ServiceInfo found = null;
        try {
            String url = adapterValue("getBaseUrl") + "/api/emgr/byte_cast/pin?code=" + URLEncoder.encode(content, "UTF-8")
                    + "&access_id=" + URLEncoder.encode(adapterValue("getAccessId"), "UTF-8")
                    + "&access_key=" + URLEncoder.encode(adapterValue("getAccessKey"), "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONObject data = answer.optJSONObject("data");
                if (answer.optInt("code", -1) == 0 && data != null) {
                    found = new ServiceInfo();
                    found.name = data.optString("name");
                    found.ip = data.optString("ip");
                    found.portMirror = data.optInt("port_mirror");
                    found.fps = data.optInt("fps");
                    found.connectID = data.optString("connect_id");
                    found.protocols = data.optString("protocols");
                }
            }
        } catch (Exception e) {
            logger.e("ByteCastSourceImpl", "pin lookup failed: " + e);
        }
        ServiceInfo result = found;
        Dispatcher.getInstance().runOnMainThread(() -> listener.onParseResult(result == null ? ERROR_NOT_FOUND : 0, result));
    }

    private String adapterValue(String getter) throws ReflectiveOperationException {
        return String.valueOf(qrPinAdapter.getClass().getMethod(getter).invoke(qrPinAdapter));
    }

    /** A receiver found by a lookup accepts the connection; any other is not found. */
    public void connect(ServiceInfo serviceInfo) {
        if (serverListener != null) {
            if (serviceInfo != null && serviceInfo.connectID != null && !serviceInfo.connectID.isEmpty()) {
                serverListener.onConnect(serviceInfo, 0);
            } else {
                serverListener.onDisconnect(serviceInfo, 0, ERROR_NOT_FOUND);
            }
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
