package com.mi.oa.plugin.ext;

import android.annotation.TargetApi;

public class PluginManagerExtHelper {

    /**
     * Both methods lock on this class, so calls to them run one at a time.
     */
    @TargetApi(11)
    public synchronized static void stop(String packageName) {
    }

    @TargetApi(11)
    public synchronized static void stopAll() {
    }
}
