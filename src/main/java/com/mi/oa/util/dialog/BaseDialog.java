/*
 * Dialog base class that hands visual decoration to an IDecoration. Every constructor installs a
 * StandardDecoration bound to the dialog, setDecoration swaps it, and show() calls the
 * decoration's onShow after the window is shown.
 */
package com.mi.oa.util.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.oa.util.dialog.decoration.IDecoration;
import com.mi.oa.util.dialog.decoration.StandardDecoration;

public class BaseDialog extends Dialog {

    private IDecoration mDecoration;

    public BaseDialog(@NonNull Context context) {
        super(context);
        mDecoration = new StandardDecoration(this);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mDecoration = new StandardDecoration(this);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mDecoration = new StandardDecoration(this);
    }


    /**
     * The new decoration is bound to this dialog right away; it should be set before show() to
     * take part in onShow.
     */
    public void setDecoration(@NonNull IDecoration decoration) {
        mDecoration = decoration;
        mDecoration.bindDialog(this);
    }

    public IDecoration getDecoration() {
        return mDecoration;
    }

    @Override
    public void show() {
        // super.show() runs first, so onShow acts on a dialog that is already showing.
        super.show();
        mDecoration.onShow();
    }
}
