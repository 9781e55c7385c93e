// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.config;

import com.byted.cast.common.api.ILogger;

/** SDK configuration, built with Config.Builder. */
public class Config {
    public String appId;
    public String deviceId;
    public String projectId;
    public String localProtocols;
    public ILogger logger;
    public boolean debug;
    public Object remoteConfigNetworkAdapter;
    public Object qrPinNetworkAdapter;

    public static class Builder {
        private final Config config = new Config();

        public Builder setAppId(String appId) { config.appId = appId; return this; }
        public Builder setDeviceId(String deviceId) { config.deviceId = deviceId; return this; }
        public Builder setProjectId(String projectId) { config.projectId = projectId; return this; }
        public Builder setLocalProtocols(String protocols) { config.localProtocols = protocols; return this; }
        public Builder setLogger(ILogger logger) { config.logger = logger; return this; }
        public Builder enableDebug(boolean debug) { config.debug = debug; return this; }
        public Builder setRemoteConfigNetWorkAdapter(Object adapter) { config.remoteConfigNetworkAdapter = adapter; return this; }
        public Builder setQRPinNetWorkAdapter(Object adapter) { config.qrPinNetworkAdapter = adapter; return this; }

        public Config build() {
            return config;
        }
    }
}
