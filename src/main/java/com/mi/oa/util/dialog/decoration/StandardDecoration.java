/*
 * Bottom-anchored decoration that supplies the standard animation style and background drawable.
 */
package com.mi.oa.util.dialog.decoration;

import android.view.Gravity;

import com.mi.oa.R;
import com.mi.oa.util.dialog.BaseDialog;

public class StandardDecoration extends BaseDecoration {

    public StandardDecoration() {
        // Both constructors set Gravity.BOTTOM, which onShow applies unless setGrivity changes it
        // later.
        setGrivity(Gravity.BOTTOM);
    }

    public StandardDecoration(BaseDialog dialog) {
        super(dialog);
        setGrivity(Gravity.BOTTOM);
    }

    @Override
    public int setupAnimation() {
        return R.style.im_dialog_standard_anim_style;
    }

    @Override
    public int setupDrawable() {
        return R.drawable.im_bg_dialog_standard;
    }
}
