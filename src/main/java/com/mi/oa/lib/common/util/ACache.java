/*
 * Lazily builds one process-wide ACache on the first get call, creating an "ACache" folder under
 * that context's cache directory if it is absent, and returns the same instance on every later
 * call.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache folder ("ACache" in the cache directory).
 */
public class ACache {

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Synchronized so two first callers cannot build two instances; the folder is fixed by the
     * first context passed, and later contexts are not read.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getCacheDir(), "ACache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            instance = new ACache(dir);
        }
        return instance;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
