/*
 * Screenshots are noticed by watching the media store's external image table. On each change
 * notice, latestScreenShot reads the newest image row and returns its path only if it was added
 * within MAX_AGE_SECONDS and the path contains "screenshot" in any letter case. The path is passed
 * to the listener only when it differs from the last one reported, which is kept in the single
 * shared instance. This way the several change notices the media store may send for one file
 * produce a single callback.
 */
package com.mi.oa.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots: an image added in the last few seconds whose path
 * names a screenshot is reported once to the listener.
 */
public class ScreenShotObserver {

    public interface CallbackListener {
        void onShot(String fileName);
    }

    /**
     * Largest allowed gap, in seconds, between the image's DATE_ADDED and now.
     */
    private static final long MAX_AGE_SECONDS = 10;
    private static final ScreenShotObserver INSTANCE = new ScreenShotObserver();

    /**
     * Last reported path, shared by every register call because only one instance exists.
     */
    private String mLastPath;

    public static ScreenShotObserver getInstance() {
        return INSTANCE;
    }

    public void register(final Context context, final CallbackListener listener) {
        // Passing true also reports changes on URIs below the image table, such as single image
        // rows. The main-looper handler makes onChange, and so the listener, run on the main
        // thread.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        String path = latestScreenShot(context);
                        if (path != null && !path.equals(mLastPath)) {
                            mLastPath = path;
                            listener.onShot(path);
                        }
                    }
                });
    }

    private String latestScreenShot(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Sorted by DATE_ADDED descending, so the first row is the newest image.
        // Try-with-resources closes the cursor on every return path.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            // DATE_ADDED is in seconds, so the current milliseconds are divided by 1000. For
            // example, an image added at 1000 s and checked at 1008 s is 8 s old, which is within
            // 10, so it counts as recent.
            boolean recent = System.currentTimeMillis() / 1000 - addedSeconds <= MAX_AGE_SECONDS;
            if (path != null && recent && path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                return path;
            }
        } catch (SecurityException e) {
            // Without permission to read images the query throws; this is logged and treated as no
            // screenshot.
            LogUtil.e("ScreenShotObserver", "no permission to read images");
        }
        return null;
    }
}
