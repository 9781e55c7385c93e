/*
 * Styles a bound dialog's window when onShow runs, applying the subclass's animation and
 * background, an 8dp y offset, the width, and the height and gravity when set. The setters only
 * store values and return this for chaining, so they take effect on the next onShow.
 */
package com.mi.oa.util.dialog.decoration;

import android.view.Window;
import android.view.WindowManager;

import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.util.dialog.BaseDialog;

public abstract class BaseDecoration implements IDecoration {

    /**
     * The value -1 means "leave the window's own value". Because -1 equals MATCH_PARENT, a
     * match-parent height or gravity -1 can never be applied.
     */
    private int mHeight = -1;
    /**
     * Screen width minus 16dp, read once when the decoration is created.
     */
    private int mWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(16);
    private int mGravity = -1;
    private BaseDialog mDialog;

    public BaseDecoration() {

    }

    public BaseDecoration(BaseDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void bindDialog(BaseDialog dialog) {
        mDialog = dialog;
    }

    public BaseDecoration setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public BaseDecoration setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public BaseDecoration setGrivity(int grivity) {
        this.mGravity = grivity;
        return this;
    }

    @Override
    public void onShow() {
        // With no dialog bound, onShow does nothing.
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            window.setWindowAnimations(setupAnimation());
            window.setBackgroundDrawableResource(setupDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DisplayUtil.dp2px(8);
            params.width = mWidth;
            if (mHeight != -1) {
                params.height = mHeight;
            }
            if (mGravity != -1) {
                params.gravity = mGravity;
            }
            window.setAttributes(params);
        }
    }
}
