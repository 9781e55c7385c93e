/*
 * Runs a caller-supplied registration step in the background behind a progress dialog and turns
 * its integer result code into a callback or an error message. Builder gathers the activity,
 * dialog text, step and handlers, and the constructor copies them. onPreExecute shows the dialog
 * and doInBackground calls the step. onPostExecute or onCancelled dismisses the dialog, and only
 * onPostExecute maps the code through handleOnPostExecute. Error text goes to the failure handler
 * if one is set, otherwise to an alert dialog.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.SimpleDialogFragment;

public class RegisterRelatedTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Result codes returned by RegisterRelatedRunnable.run. Codes without their own case in
     * handleOnPostExecute, including ERROR_TOKEN_EXPIRED and ERROR_UNKNOWN, share the
     * unknown-error message.
     */
    public static final int RESULT_OK = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_SIM_NOT_READY = 3;
    public static final int ERROR_INVALID_DEV_ID = 4;
    public static final int ERROR_VERIFY_CODE = 5;
    public static final int ERROR_PHONE_ERROR = 6;
    public static final int ERROR_NEED_CAPTCHA = 7;
    public static final int ERROR_TOKEN_EXPIRED = 8;
    public static final int ERROR_SEND_CODE_EXCEED_LIMIT = 9;
    public static final int ERROR_EMAIL_REGISTERED_BEFORE = 10;
    public static final int ERROR_UNKNOWN = 11;

    protected final Activity mActivity;
    private final String mProgressDialogMessage;
    private final RegisterRelatedRunnable mRegRelatedRunnable;
    private final Runnable mRegSuccessRunnable;
    private final Runnable mNeedCaptchaRunnable;
    private SimpleDialogFragment mProgressDialog;
    private final RegisterFailedRunnable mRegisterFailedRunnable;
    private final Runnable mEmailRegisteredBeforeRunnable;

    /**
     * Protected so subclasses can be built from the same Builder; each handler may be null.
     */
    protected RegisterRelatedTask(Builder builder) {
        mActivity = builder.mActivity;
        mProgressDialogMessage = builder.mProgressDialogMessage;
        mRegRelatedRunnable = builder.mRegRelatedRunnable;
        mRegSuccessRunnable = builder.mRegSuccessRunnable;
        mNeedCaptchaRunnable = builder.mNeedCaptchaRunnable;
        mRegisterFailedRunnable = builder.mRegisterFailedRunnable;
        mEmailRegisteredBeforeRunnable = builder.mEmailRegisteredBeforeRunnable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_PROGRESS)
                .setMessage(!TextUtils.isEmpty(mProgressDialogMessage)
                        ? mProgressDialogMessage : mActivity.getString(R.string.passport_checking_account))
                .create();
        // Any dismissal of the dialog cancels the task with interruption. A task cancelled before
        // it finishes gets onCancelled instead of onPostExecute, so no result handler runs.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel(true);
            }
        });
        mProgressDialog.showAllowingStateLoss(mActivity.getFragmentManager(), "RegRelatedProgress");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // With no step set, the result is null and onPostExecute then only dismisses the dialog.
        if (mRegRelatedRunnable == null) {
            return null;
        }
        return mRegRelatedRunnable.run();
    }

    @Override
    protected void onCancelled(Integer integer) {
        super.onCancelled(integer);
        dismissProgressDialog();
    }

    @Override
    protected void onPostExecute(Integer registerResult) {
        super.onPostExecute(registerResult);
        dismissProgressDialog();
        if (registerResult != null) {
            handleOnPostExecute(mActivity, registerResult);
        }
    }

    protected void handleOnPostExecute(
            final Activity activity, int registerResult) {
        // Nothing is reported if the activity is gone or finishing, so results arriving after the
        // screen closes are dropped.
        if (activity != null && !activity.isFinishing()) {
            String error = null;
            switch (registerResult) {
                case RESULT_OK:
                    if (mRegSuccessRunnable != null) {
                        mRegSuccessRunnable.run();
                    }
                    break;
                // When no captcha handler is set there is no break, so control falls through into
                // ERROR_NETWORK and the network error message is reported.
                case ERROR_NEED_CAPTCHA:
                    if (mNeedCaptchaRunnable != null) {
                        mNeedCaptchaRunnable.run();
                        break;
                    }
                case ERROR_NETWORK:
                    error = activity.getString(R.string.passport_error_network);
                    break;
                case ERROR_SERVER:
                    error = activity.getString(R.string.passport_error_server);
                    break;
                case ERROR_SIM_NOT_READY:
                    error = activity.getString(R.string.passport_error_sim_not_ready);
                    break;
                case ERROR_INVALID_DEV_ID:
                    error = activity.getString(R.string.passport_error_invalid_dev_id);
                    break;
                case ERROR_PHONE_ERROR:
                    error = activity.getString(R.string.passport_error_phone_error);
                    break;
                case ERROR_VERIFY_CODE:
                    error = activity.getString(R.string.passport_wrong_vcode);
                    break;
                case ERROR_SEND_CODE_EXCEED_LIMIT:
                    error = activity.getString(R.string.passport_send_too_many_code);
                    break;
                case ERROR_EMAIL_REGISTERED_BEFORE:
                    // With a handler, the duplicate-email case is handed off and no error text is
                    // produced; otherwise the duplicate-email message is reported.
                    if (mEmailRegisteredBeforeRunnable != null) {
                        mEmailRegisteredBeforeRunnable.run();
                        break;
                    } else {
                        error = activity.getString(R.string.passport_error_dup_email);
                    }
                    break;
                default:
                    // missing ERROR_UNKNOWN here, add to default
                    error = activity.getString(R.string.passport_error_unknown);
                    break;
            }
            // error stays null on the success, handled captcha and handled duplicate-email paths,
            // so no failure is reported for them.
            if (error != null) {
                if (mRegisterFailedRunnable != null) {
                    mRegisterFailedRunnable.run(error);
                } else {
                    showErrorDialog(activity, error);
                }
            }
        }
    }

    protected void showErrorDialog(final Activity activity, String error) {
        if (activity != null && error != null) {
            SimpleDialogFragment errorDialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_ALERT)
                    .setTitle(activity.getString(R.string.passport_reg_failed))
                    .setMessage(error)
                    .create();
            // The single button uses the platform cancel label and has no listener, so it only
            // closes the dialog.
            errorDialogFragment.setPositiveButton(android.R.string.cancel, null);
            errorDialogFragment.showAllowingStateLoss(activity.getFragmentManager(), "register_fail_dialog");
        }
    }

    private void dismissProgressDialog() {
        // Dismisses only while the hosting activity is alive and not finishing; reached from both
        // onPostExecute and onCancelled.
        if (mProgressDialog != null
                && mProgressDialog.getActivity() != null
                && !mProgressDialog.getActivity().isFinishing()) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The background step, run off the main thread; it returns one of the result codes above.
     */
    public interface RegisterRelatedRunnable {
        int run();
    }

    /**
     * Receives the localized error text in place of the default alert dialog.
     */
    public interface RegisterFailedRunnable {
        void run(String errorMessage);
    }

    public static class Builder {
        private Activity mActivity;
        private String mProgressDialogMessage;
        private RegisterRelatedRunnable mRegRelatedRunnable;
        private Runnable mRegSuccessRunnable;
        private Runnable mNeedCaptchaRunnable;
        private RegisterFailedRunnable mRegisterFailedRunnable;
        private Runnable mEmailRegisteredBeforeRunnable;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setProgressDialogMessage(String progressDialogMessage) {
            mProgressDialogMessage = progressDialogMessage;
            return this;
        }

        public Builder setRegRelatedRunnable(RegisterRelatedRunnable regRelatedRunnable) {
            mRegRelatedRunnable = regRelatedRunnable;
            return this;
        }

        public Builder setRegSuccessRunnable(Runnable regSuccessRunnable) {
            mRegSuccessRunnable = regSuccessRunnable;
            return this;
        }

        public Builder setNeedCaptchaRunnable(Runnable needCaptchaRunnable) {
            mNeedCaptchaRunnable = needCaptchaRunnable;
            return this;
        }

        public Builder setRegisterFailedRunnable(RegisterFailedRunnable registerFailedRunnable) {
            mRegisterFailedRunnable = registerFailedRunnable;
            return this;
        }

        public Builder setEmailRegisteredBeforeRunnable(Runnable emailRegisteredBeforeRunnable) {
            mEmailRegisteredBeforeRunnable = emailRegisteredBeforeRunnable;
            return this;
        }

        public RegisterRelatedTask build() {
            return new RegisterRelatedTask(this);
        }
    }
}
