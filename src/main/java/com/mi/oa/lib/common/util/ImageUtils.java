/*
 * Resolves an image Uri to a filesystem path, writes a Bitmap as PNG creating parent folders, and
 * encodes a Bitmap as quality-90 JPEG in single-line Base64.
 */
package com.mi.oa.lib.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files and encodings.
 */
public class ImageUtils {

    /**
     * The file path of an image Uri (file:// or a media content:// Uri); null when it has none.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Content Uris are resolved by querying the MediaStore DATA column. try-with-resources
            // closes the cursor and accepts a null cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Returns null if the row's DATA value is null. A provider without the column
                    // makes getColumnIndexOrThrow throw, which is caught below and also yields
                    // null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                LogUtil.e("ImageUtils", "no path for " + uri + ": " + e);
            }
            return null;
        }
        // Any other scheme, or no scheme at all, returns the path as written: a bare
        // "/sdcard/a.jpg" Uri gives "/sdcard/a.jpg".
        return uri.getPath();
    }

    /**
     * Writes bitmap as PNG to path; false when it cannot be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs fails, the output stream throws FileNotFoundException, which is an
        // IOException, so the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("ImageUtils", "cannot save " + path + ": " + e);
            return false;
        }
    }

    /**
     * The bitmap as JPEG, Base64 encoded.
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP produces the Base64 text without line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
