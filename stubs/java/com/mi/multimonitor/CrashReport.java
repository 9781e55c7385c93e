// Stand-in for the private multimonitor crash-report SDK: not served by any registry; it keeps the app's own crash handler chain and writes each uncaught crash to the app's files/crash folder.
package com.mi.multimonitor;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashReport implements Thread.UncaughtExceptionHandler {

    private static CrashReport sInstance;

    private final Context context;
    private final String appId;
    private final String version;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReport(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        version = builder.version;
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized void setSingletonInstance(CrashReport crashReport) {
        if (sInstance == null) {
            sInstance = crashReport;
            Thread.setDefaultUncaughtExceptionHandler(crashReport);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = new File(context.getFilesDir(), "crash");
        if (dir.isDirectory() || dir.mkdirs()) {
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
                writer.println("app=" + appId + " version=" + version + " thread=" + thread.getName());
                throwable.printStackTrace(writer);
            } catch (Exception ignored) {
                // the crash itself still goes to the previous handler
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private String version;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder isForSdk(boolean forSdk) {
            return this;
        }

        public CrashReport build() {
            return new CrashReport(this);
        }
    }
}
