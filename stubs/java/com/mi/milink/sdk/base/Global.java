// Stand-in for MiLink SDK's Global (private SDK, not served): the SDK's context, app info and packet sequence numbers.
package com.mi.milink.sdk.base;

import android.content.Context;

import com.mi.milink.sdk.data.ClientAppInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class Global {
    private static Context sContext;
    private static ClientAppInfo sClientAppInfo;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static synchronized void init(Context context, ClientAppInfo info) {
        sContext = context;
        sClientAppInfo = info;
    }

    public static synchronized boolean isInit() {
        return sClientAppInfo != null;
    }

    public static synchronized void setContext(Context context) {
        sContext = context;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized ClientAppInfo getClientAppInfo() {
        return sClientAppInfo;
    }

    public static int getSequence() {
        return SEQUENCE.incrementAndGet();
    }
}
