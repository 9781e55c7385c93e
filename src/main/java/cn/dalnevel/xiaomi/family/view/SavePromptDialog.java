/*
 * Builds the dialog from dialog_save_prompt in the actionSheetdialog style and fills tv_message
 * with the given text. Each of the two buttons first dismisses the dialog, then calls its listener
 * method.
 */
package cn.dalnevel.xiaomi.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

/**
 * Asks whether to keep what is being edited: keep confirms, discard cancels; either closes it.
 */
public class SavePromptDialog extends Dialog {

    /**
     * Optional; without a listener the buttons only close the dialog.
     */
    private OnConfirmListener mListener;

    public SavePromptDialog(Context context, String message) {
        super(context, R.style.actionSheetdialog);
        setContentView(R.layout.dialog_save_prompt);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when onConfirm runs, so the callback can open
                // another screen or dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    /**
     * The listener is read at tap time, so it may be set any time after construction.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
