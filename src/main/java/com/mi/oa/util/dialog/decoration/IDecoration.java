/*
 * Contract for decorating a dialog window: bind it, then style it on show.
 */
package com.mi.oa.util.dialog.decoration;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import com.mi.oa.util.dialog.BaseDialog;

public interface IDecoration {
    void bindDialog(BaseDialog dialog);

    void onShow();

    @DrawableRes
    int setupDrawable();

    @StyleRes
    int setupAnimation();
}
