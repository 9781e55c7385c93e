/*
 * Shows messages through one shared Toast that init must create first; show swaps that Toast's
 * text and duration before showing it, and every failure, including calling show or cancel before
 * init, is caught and ignored.
 */
package com.mi.oa.lib.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class MiToast {

    private static Toast toast;

    public static void show(Context context, int resId, int duration) {
        try {
            // Resolves the string resource first, so an unknown id throws inside the try and
            // nothing is shown.
            show(context, context.getText(resId), duration);
        } catch (Exception e) {
        }
    }

    @SuppressLint("ShowToast")
    public static void init(Context context) {
        try {
            toast = Toast.makeText(context, "" , Toast.LENGTH_SHORT);
        } catch (Throwable t) {
        }
    }

    public static void show(Context context, CharSequence text, int duration) {
        try {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
        }
    }


    public static void cancel() {
        try {
            toast.cancel();
        } catch (Exception e) {

        }
    }
}
