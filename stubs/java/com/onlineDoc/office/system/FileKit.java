// Stand-in for the onlineDoc document-viewer library (com.onlineDoc): not served; PDF pages are drawn with Android's PdfRenderer.
package com.onlineDoc.office.system;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Knows which Office documents the reader opens.
 */
public class FileKit {

    private static final FileKit INSTANCE = new FileKit();
    private static final List<String> OFFICE_TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");

    public static FileKit instance() {
        return INSTANCE;
    }

    public boolean isSupport(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot >= 0 && OFFICE_TYPES.contains(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
