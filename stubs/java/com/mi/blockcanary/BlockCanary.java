// Stand-in for the company's BlockCanary (a main-thread block monitor; not served): it times each
// message the main looper dispatches and logs those that run longer than the context's threshold.
package com.mi.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public final class BlockCanary {
    private static final String TAG = "BlockCanary";
    private static BlockCanary sInstance;

    private final BlockAppContext appContext;
    private long dispatchStart;

    private final Printer printer = new Printer() {
        @Override
        public void println(String x) {
            if (x.startsWith(">>>>> Dispatching")) {
                dispatchStart = SystemClock.uptimeMillis();
            } else if (x.startsWith("<<<<< Finished") && dispatchStart > 0) {
                long cost = SystemClock.uptimeMillis() - dispatchStart;
                if (cost > appContext.provideBlockThreshold()) {
                    Log.w(TAG, "main thread blocked " + cost + " ms: " + x);
                }
            }
        }
    };

    private BlockCanary(BlockAppContext appContext) {
        this.appContext = appContext;
    }

    public static synchronized BlockCanary install(Context context, BlockAppContext appContext) {
        if (sInstance == null) {
            sInstance = new BlockCanary(appContext);
        }
        return sInstance;
    }

    public void start() {
        Looper.getMainLooper().setMessageLogging(printer);
    }
}
