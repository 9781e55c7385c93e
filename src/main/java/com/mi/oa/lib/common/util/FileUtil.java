package com.mi.oa.lib.common.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File types.
 */
public class FileUtil {

    /**
     * The MIME type of a path by its extension, e.g. "image/png"; null when the extension is
     * unknown.
     */
    public static String getFileMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
