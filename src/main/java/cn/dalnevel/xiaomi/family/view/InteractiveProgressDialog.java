/*
 * Shows a centered waiting dialog over a dimmed screen that touches outside cannot close, and can
 * finish the hosting activity on a back press. init sets the layout and window attributes once
 * from either constructor. show and dismiss swallow any exception from the base dialog, so callers
 * need no guard around them.
 */
package cn.dalnevel.xiaomi.family.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dalnevel.xiaomi.family.R;

public class InteractiveProgressDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private boolean isActivityFinish = false;
    private String message = "";
    /**
     * When isActivityFinish is true, a back press also finishes mContext, which must then be an
     * Activity.
     */
    public InteractiveProgressDialog(Context context,boolean isActivityFinish) {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        this.isActivityFinish = isActivityFinish;
        init();
    }

    public InteractiveProgressDialog(Context context,boolean isActivityFinish, String message) {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        this.message = message;
        this.isActivityFinish = isActivityFinish;
        init();
    }

    private void init() {
        setContentView(R.layout.interactive_progress_dialog);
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
        // Back always dismisses first; the key event then still reaches the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (isActivityFinish) {
                ((Activity) mContext).finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
