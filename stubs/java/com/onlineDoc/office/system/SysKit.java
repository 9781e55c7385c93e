// Stand-in for the onlineDoc document-viewer library (com.onlineDoc): not served; PDF pages are drawn with Android's PdfRenderer.
package com.onlineDoc.office.system;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class SysKit {

    /**
     * The rounded dark label behind the page number.
     */
    public static Drawable getPageNubmerDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x99000000);
        drawable.setCornerRadius(12);
        return drawable;
    }
}
