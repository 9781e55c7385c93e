// Stand-in for the onlineDoc document-viewer library (com.onlineDoc): not served; PDF pages are drawn with Android's PdfRenderer.
package com.onlineDoc;

import android.os.Environment;

/**
 * Where downloaded online documents are kept.
 */
public class DocConfig {
    public static final String DOC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dalnevel/onlineDoc/";
}
