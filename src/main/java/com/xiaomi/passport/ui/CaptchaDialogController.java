/*
 * Each triggerNewCaptchaTask fetches a register captcha picture and its ick off the main thread,
 * then shows them in a dialog. Pressing OK stores the ick and the typed text and calls the owner's
 * tryCaptcha. This controller shows at most one dialog at a time, and the last submitted ick and
 * code stay readable through the getters.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.R;

/**
 * Asks for a captcha in a dialog: a new task loads the picture and its ick, the user types the
 * text, and the owner tries again with both. A used captcha is not offered twice.
 */
public class CaptchaDialogController {

    private static final String CAPTCHA_URL = XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/getCode?icodeType=register";

    private final Activity mActivity;
    private final CaptchaInterface mCaptchaInterface;
    private AlertDialog mDialog;
    private String mIck;
    private String mCaptchaCode;
    /**
     * Starts false, is false while tryCaptcha runs for a submission, and becomes true once that
     * call returns.
     */
    private boolean mForceNewCaptcha;

    public CaptchaDialogController(Activity activity, CaptchaInterface captchaInterface) {
        mActivity = activity;
        mCaptchaInterface = captchaInterface;
    }

    public String getIck() {
        return mIck;
    }

    public String getCaptchaCode() {
        return mCaptchaCode;
    }

    /**
     * True when the typed captcha was already sent once, so a new picture is needed.
     */
    public boolean shouldForceNewCaptcha() {
        return mForceNewCaptcha;
    }

    public void triggerNewCaptchaTask() {
        new AsyncTask<Void, Void, Pair<Bitmap, String>>() {
            @Override
            protected Pair<Bitmap, String> doInBackground(Void... voids) {
                return XMPassport.getCaptchaImageAndIck(CAPTCHA_URL);
            }

            @Override
            protected void onPostExecute(Pair<Bitmap, String> captcha) {
                // A picture that arrives after the activity has begun finishing is dropped, so no
                // dialog opens on a closing screen.
                if (!mActivity.isFinishing()) {
                    showDialog(captcha.first, captcha.second);
                }
            }
        }.execute();
    }

    private void showDialog(Bitmap image, final String ick) {
        // Closes any earlier dialog, so a later picture replaces it rather than stacking on top of
        // it.
        dismiss();
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageBitmap(image);
        layout.addView(imageView);
        final EditText input = new EditText(mActivity);
        layout.addView(input);
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.passport_captcha_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ick is the one loaded with this dialog's picture, so the stored ick
                        // and code always belong together.
                        mIck = ick;
                        mCaptchaCode = input.getText().toString().trim();
                        mForceNewCaptcha = false;
                        mCaptchaInterface.tryCaptcha(mIck, mCaptchaCode);
                        mForceNewCaptcha = true;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the user has already closed the dialog, so a later dismiss does
        // nothing.
        mDialog = null;
    }

    public interface CaptchaInterface {
        void onCaptchaFinished();

        void onCaptchaRequired();

        void tryCaptcha(String ick, String captcha);
    }
}
