// Stand-in for the private progress-dialog helper: a spinner with an optional message; Back asks the listener to cancel the request.
package com.netRequestDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class NetProgressDialog extends Dialog {
    private final OnNetProgressCancelListener mListener;

    private NetProgressDialog(Context context, String message, OnNetProgressCancelListener listener) {
        super(context);
        mListener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static synchronized NetProgressDialog getInstance(Context context, String message, OnNetProgressCancelListener listener) {
        return new NetProgressDialog(context, message, listener);
    }

    @Override
    public void onBackPressed() {
        if (mListener != null) {
            mListener.onCancelRequest();
        }
        dismiss();
    }
}
