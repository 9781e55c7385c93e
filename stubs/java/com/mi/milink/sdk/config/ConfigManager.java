// Stand-in for MiLink SDK's ConfigManager (private SDK, not served): the session's server-assigned id (SUID), set once a session logs in.
package com.mi.milink.sdk.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private String suid;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getSuid() {
        return suid;
    }

    public synchronized void setSuid(String suid) {
        this.suid = suid;
    }
}
