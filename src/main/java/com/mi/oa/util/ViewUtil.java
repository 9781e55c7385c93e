package com.mi.oa.util;

import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Spreads the characters of a text view apart by spacingDp between letters.
     */
    public static void addLetterSpacing(TextView textView, int spacingDp) {
        float spacingPx = spacingDp * textView.getResources().getDisplayMetrics().density;
        textView.setLetterSpacing(spacingPx / textView.getTextSize());
    }
}
