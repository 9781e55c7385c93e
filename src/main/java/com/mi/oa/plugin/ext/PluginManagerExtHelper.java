package com.mi.oa.plugin.ext;

import android.annotation.TargetApi;

import com.mi.oa.MainApplication;

public class PluginManagerExtHelper {

    /**
     * Both methods lock on this class, so calls to them run one at a time. They go through
     * PluginManagerExtProvider, so they work from any process.
     */
    @TargetApi(11)
    public synchronized static void stop(String packageName) {
        MainApplication.getContext().getContentResolver().call(PluginManagerExtProvider.buildUri(),
                PluginManagerExtProvider.ACTION_STOP, packageName, null);
    }

    @TargetApi(11)
    public synchronized static void stopAll() {
        MainApplication.getContext().getContentResolver().call(PluginManagerExtProvider.buildUri(),
                PluginManagerExtProvider.ACTION_STOP_ALL, null, null);
    }
}
