package com.mi.oa.lib.common.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the app.
 */
public class CacheConfigure {

    /**
     * Folder for photos taken with the camera: "camera" in the app's external cache, or in its
     * internal cache when there is no external storage.
     */
    public static String getCacheCamera(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return base.getAbsolutePath() + File.separator + "camera";
    }
}
