// Stand-in for the onlineDoc document-viewer library (com.onlineDoc): not served; PDF pages are drawn with Android's PdfRenderer.
package com.onlineDoc;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * The text after the last dot of name, "" when there is none.
     */
    public static String getFileSuffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The MIME type of the file's extension, any type when unknown.
     */
    public static String getFileMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(path).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /**
     * Deletes file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
