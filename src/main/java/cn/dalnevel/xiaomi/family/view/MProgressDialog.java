/*
 * Shows a centered loading dialog with a text label over a dimmed screen, and can finish the
 * hosting activity on a back press. The label shows the constructor's message or, when that is
 * null or empty, a string resource. init runs once from each constructor, so the message must be
 * stored before it is called. show and dismiss swallow any exception from the base dialog.
 */
package cn.dalnevel.xiaomi.family.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dalnevel.xiaomi.family.R;

public class MProgressDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private boolean isActivityFinish = false;
    private String message = "";

    public MProgressDialog(Context context, boolean isActivityFinish) {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        this.isActivityFinish = isActivityFinish;
        init();
    }

    /**
     * message is assigned before init runs, which is why init can read it for the label.
     */
    public MProgressDialog(Context context, boolean isActivityFinish, String message) {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        this.message = message;
        this.isActivityFinish = isActivityFinish;
        init();
    }

    private void init() {
        setContentView(R.layout.my_progress_dialog);
        // The label is cast to MyTextView, so the layout's view with this id must be of that type
        // or the cast fails.
        MyTextView tvTextView = (MyTextView) this.findViewById(R.id.login_button);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the resource
        // string.
        if (TextUtils.isEmpty(message))
            message = mContext.getString(R.string.loding_Str);
        tvTextView.setText(message);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 背景变暗
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        lp.format = PixelFormat.TRANSPARENT;

        setCanceledOnTouchOutside(false);
    }

    /**
     * 重写show()方法，在show()中添加try-catch代码块，避免异常日志
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
    }

    /***
     * 是否可以回退
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always dismisses; with isActivityFinish set, mContext must be an Activity for the
        // cast to succeed, and the event still reaches the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (isActivityFinish) {
                ((Activity) mContext).finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
