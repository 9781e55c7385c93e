/*
 * Fills a code from AccountSmsVerifyCodeReceiver into whichever EditText has focus in the given
 * activity, ignoring the sender.
 */
package com.xiaomi.passport.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;

/**
 * Puts a received SMS verification code into the focused text field of the screen.
 */
public class PassportSmsVerifyCodeMessageListener implements AccountSmsVerifyCodeReceiver.SmsVerifyCodeMessageListener {

    private final Activity mActivity;

    public PassportSmsVerifyCodeMessageListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceived(String sender, String code) {
        // No focused view, or a focused view that is not a text field, leaves the screen
        // unchanged; otherwise the field's text is replaced and the cursor put after the code.
        View focus = mActivity.getCurrentFocus();
        if (focus instanceof EditText) {
            ((EditText) focus).setText(code);
            ((EditText) focus).setSelection(code.length());
        }
    }
}
