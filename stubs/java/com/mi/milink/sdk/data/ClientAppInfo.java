// Stand-in for MiLink SDK's ClientAppInfo (private SDK, not served): the app identity handed to Global.init.
package com.mi.milink.sdk.data;

public class ClientAppInfo {
    private final int appId;
    private String appName;
    private String packageName;
    private String releaseChannel;
    private String domain;
    private String backServer;
    private int versionCode;
    private String versionName;
    private int linkMode;

    private ClientAppInfo(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDomain() {
        return domain;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public static class Builder {
        private final ClientAppInfo info;

        public Builder(int appId) {
            info = new ClientAppInfo(appId);
        }

        public Builder setAppName(String appName) {
            info.appName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder setReleaseChannel(String releaseChannel) {
            info.releaseChannel = releaseChannel;
            return this;
        }

        public Builder setDomain(String domain) {
            info.domain = domain;
            return this;
        }

        public Builder setBackServer(String backServer) {
            info.backServer = backServer;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            info.versionName = versionName;
            return this;
        }

        public Builder setLinkMode(int linkMode) {
            info.linkMode = linkMode;
            return this;
        }

        public ClientAppInfo build() {
            return info;
        }
    }
}
