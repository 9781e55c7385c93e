/*
 * Shows a loading dialog with one text view. In onCreate that view takes its text from a resource
 * id, then from a plain string, then falls back to nothing. The show methods stamp the wall-clock
 * open time only when the dialog is not already showing, and callers can read or replace that
 * stamp through the accessor pair.
 */
package com.mi.oa.lib.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mi.oa.lib.common.R;

/**
 * 带有加载text的加载框
 */
public class LoadingDialog extends Dialog {
    public static final long LEAST_STAY_TIME = 500;

    private TextView mLoadingTextView;
    private String mText;
    /**
     * Zero means no resource was given, which is exactly what onCreate tests for.
     */
    private int mTextResId;

    private long mDialogOpenTime;

    public LoadingDialog(final Context context) {
        super(context, R.style.HostLoadingDialogStyle);
    }
  
    public LoadingDialog(final Context context, final String text) {
        super(context, R.style.HostLoadingDialogStyle);
        mText = text;
    }

    public LoadingDialog(final Context context, final int textResId) {
        super(context, R.style.HostLoadingDialogStyle);
        mTextResId = textResId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_base_dialog_loading);
        mLoadingTextView = findViewById(R.id.loading_text_view);
        // Any non-zero resource id is used first, then a non-empty string; otherwise the view is
        // set to an empty string.
        if (0 != mTextResId) {
            mLoadingTextView.setText(mTextResId);
        } else if (!TextUtils.isEmpty(mText)){
            mLoadingTextView.setText(mText);
        } else {
            mLoadingTextView.setText("");
        }
    }

    @Override
    public void show() {
        show(false);
    }

    public void show(boolean cancelable) {
        // Calling show again while the dialog is visible keeps the first open time and the
        // outside-touch setting unchanged.
        if (!isShowing()) {
            mDialogOpenTime = System.currentTimeMillis();
            this.setCanceledOnTouchOutside(cancelable);
            super.show();
        }
    }


    public long getDialogOpenTime() {
        return mDialogOpenTime;
    }

    public void setDialogOpenTime(final long dialogOpenTime) {
        mDialogOpenTime = dialogOpenTime;
    }

}
