package cn.dalnevel.xiaomi.family.http.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

/**
 * dialog to inform the user that a request is in progress.
 */

public class NetProgressDialog extends Dialog {

    private CancelRequestListener cancelRequestListener;

    /**
     * Private constructor: instances come only from the getInstance methods.
     */
    private NetProgressDialog(Context context, String msg, CancelRequestListener cancelRequestListener) {
        super(context, R.style.actionSheetdialog);
        this.cancelRequestListener = cancelRequestListener;
        init(msg);
    }

    /**
     * create a new {@link NetProgressDialog} instance
     *
     * @param context    the context
     * @return  the new dialog
     */
    public static synchronized NetProgressDialog getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * create a new {@link NetProgressDialog} instance
     *
     * @param context    the context
     * @param message    the dialog message
     * @return  the new dialog
     */
    public static synchronized NetProgressDialog getInstance(Context context, String message) {
        return getInstance(context, message, null);
    }

    /**
     * create a new {@link NetProgressDialog} instance
     *
     * @param context                    the context
     * @param message                    the dialog message
     * @param cancelRequestListener      the listener to
     *          invoke when a request was manually canceled by the user
     *          with the dialog's {@link Dialog#onBackPressed()} method
     * @return  the new dialog
     */
    public static synchronized NetProgressDialog getInstance(Context context, String message, CancelRequestListener cancelRequestListener) {
        // Every call builds a new dialog and nothing is cached, so "getInstance" does not return a
        // shared instance.
        NetProgressDialog dialog = new NetProgressDialog(context, message, cancelRequestListener);
        return dialog;
    }

    private void init(String msg) {
        setContentView(R.layout.layout_net_progress);

        // When msg is null or empty, the tip view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(msg)) {
            TextView tip = (TextView) findViewById(R.id.tv_tip);
            tip.setText(msg);
            tip.setVisibility(View.VISIBLE);
        }

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Assigning the flags replaces all existing window flags with FLAG_DIM_BEHIND alone.
        // dimAmount 0.7 darkens what is behind to 70%.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.7f;
        wl.format = PixelFormat.TRANSPARENT;
        // A touch outside does not close the dialog; only back (onBackPressed) or dismiss() does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Exceptions from show are printed rather than thrown, for example when the context's
        // window is already gone.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal failures are swallowed the same way, so callers may dismiss without checking
        // state.
        try {
            super.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is optional, and the dialog is dismissed after it whether or not one is
        // set.
        if (cancelRequestListener != null) {
            cancelRequestListener.onCancelRequest();
        }
        dismiss();
    }
}
