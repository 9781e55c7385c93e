/*
 * Collects an email address and password, checks them locally, and registers a new account on a
 * background task. The outcome is routed to captcha, duplicate-email and success callbacks. A
 * confirm click calls onEmailRegister, which checks the input and passes it to asyncRegByEmail
 * along with the captcha controller built in onActivityCreated. tryCaptcha re-enters the same path
 * after the user answers a captcha. On success the new account is stored in SetupData, the
 * unactivated-account screen starts and the activity finishes. A taken email instead opens a
 * dialog offering login or password recovery.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.RegAccountInfo;
import com.xiaomi.passport.data.SetupData;
import com.xiaomi.passport.task.RegisterRelatedTask;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.widget.AlertDialog;

import java.io.IOException;

public class InputRegisterEmailFragment extends BaseFragment implements View.OnClickListener,
        CaptchaDialogController.CaptchaInterface {
    /**
     * Exactly 23 characters, which fits Android's log tag length limit; it is also returned as the
     * page name.
     */
    private static final String TAG = "InputRegisterEmailFragm";

    private PassportGroupEditText mEmailView;
    private PassportGroupEditText mPasswordView;
    private Button mConfirmBtn;
    private ImageView mShowPwdImageView;
    /**
     * True shows the password as plain text. It is reset to false on every view creation, so the
     * password always starts hidden.
     */
    private boolean mShowPassword;

    /**
     * Holds the most recently started registration task; each asyncRegByEmail call cancels the
     * previous one before replacing it, and onDestroy clears it.
     */
    private RegisterRelatedTask mRegByEmailTask;
    private CaptchaDialogController mCaptchaDialogController;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the host activity; asyncRegByEmail and both captcha
        // callbacks use it without a null check.
        mCaptchaDialogController = new CaptchaDialogController(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mOnSetupGuide selects the provisioning layout; both layouts must define every id looked
        // up below, or the casts and listener calls fail.
        View fragmentView = inflater.inflate(mOnSetupGuide ? R.layout.passport_miui_provision_input_reg_email :
                R.layout.passport_input_reg_email, container, false);
        mEmailView = (PassportGroupEditText) fragmentView.findViewById(R.id.email);
        mEmailView.setStyle(PassportGroupEditText.Style.FirstItem);
        mEmailView.requestFocus();
        mConfirmBtn = (Button) fragmentView.findViewById(R.id.btn_password_confirm);
        mPasswordView = (PassportGroupEditText) fragmentView.findViewById(R.id.et_account_password);
        mPasswordView.setStyle(PassportGroupEditText.Style.LastItem);
        mShowPwdImageView = (ImageView) fragmentView.findViewById(R.id.show_password_img);
        mShowPwdImageView.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mShowPassword = false;
        // Applies the initial hidden state to both the field and the icon so they agree from the
        // start.
        updateShowPasswordState();
        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        if (v == mShowPwdImageView) {
            mShowPassword = !mShowPassword;
            updateShowPasswordState();
        } else if (v == mConfirmBtn) {
            statEmailRegisterCountEvent("click_email_reg_btn");
            onEmailRegister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus follows what is filled in: with the email still empty the keyboard opens on it,
        // otherwise on the password field, for example when the user comes back with an email
        // already typed.
        if (TextUtils.isEmpty(mEmailView.getText())) {
            SysHelper.displaySoftInputIfNeed(getActivity(), mEmailView, true);
            mEmailView.requestFocus();
        } else {
            SysHelper.displaySoftInputIfNeed(getActivity(), mPasswordView, true);
            mPasswordView.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a pending registration from running its callbacks, which use
        // getActivity(), after the fragment is gone.
        if (mRegByEmailTask != null) {
            mRegByEmailTask.cancel(true);
            mRegByEmailTask = null;
        }
        super.onDestroy();
    }

    /**
     * Errors are posted through the activity's runOnUiThread, which runs at once when already on
     * the UI thread; getActivity() must be non-null when this is called.
     */
    private void setErrorMsgOnUi(final EditText view, final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setError(msg);
            }
        });
    }

    /**
     * change the show password button state and password plain text visibility.
     */
    private void updateShowPasswordState() {
        SysHelper.updateShowPasswordState(
                mPasswordView,
                mShowPwdImageView,
                mShowPassword,
                getResources()
        );
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows; for example
     * "abc" with an empty password marks only the email format error.
     */
    private boolean checkEmailPassword(String emailStr, String passwordStr) {
        if (TextUtils.isEmpty(emailStr)) {
            setErrorMsgOnUi(mEmailView, getString(R.string.passport_error_empty_email));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            setErrorMsgOnUi(mEmailView, getString(R.string.passport_error_email));
            return false;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            setErrorMsgOnUi(mPasswordView, getString(R.string.passport_error_empty_pwd));
            return false;
        }
        if (!SysHelper.checkPasswordPattern(passwordStr)) {
            setErrorMsgOnUi(mPasswordView, getString(R.string.passport_error_illegal_pwd));
            return false;
        }
        return true;
    }

    @Override
    public void onCaptchaFinished() {
        // Called on success and on a duplicate email, so no captcha dialog stays open over the
        // next screen or dialog.
        mCaptchaDialogController.dismiss();
    }

    @Override
    public void onCaptchaRequired() {
        mCaptchaDialogController.triggerNewCaptchaTask();
    }

    /**
     * Reads the fields again on every call, so a retry after a captcha sends whatever the fields
     * hold now.
     */
    public void onEmailRegister() {
        String emailStr = mEmailView.getText().toString();
        String passwordStr = mPasswordView.getText().toString();

        if (!checkEmailPassword(emailStr, passwordStr)) {
            return;
        }
        asyncRegByEmail(emailStr, passwordStr, mCaptchaDialogController);
    }

    @Override
    public void tryCaptcha(String ick, String captcha) {
        // The arguments are not used here; asyncRegByEmail reads the ick and captcha code back
        // from the controller.
        onEmailRegister();
    }

    /**
     * Whether a new captcha would be required after running this method depends on:
     * 1. If force captcha is set, trigger a new captcha task and return;
     * 2. The result of the reg by email task. that is depended on the captcha code and the
     * request response from server.
     */
    private void asyncRegByEmail(final String email, final String password,
                                 final CaptchaDialogController captchaDialogController) {
        // The cancelled task stays referenced until the field is overwritten below; on the
        // forced-captcha return it remains there.
        if (mRegByEmailTask != null) {
            mRegByEmailTask.cancel(true);
        }

        // When the controller demands a fresh captcha, no request is sent; solving it leads back
        // here through tryCaptcha.
        if (captchaDialogController.shouldForceNewCaptcha()) {
            captchaDialogController.triggerNewCaptchaTask();
            return;
        }

        // Read on the calling thread before the task is built, so the background runnable uses the
        // values from the moment of submission.
        final String ick = captchaDialogController.getIck();
        final String captcha = captchaDialogController.getCaptchaCode();

        mRegByEmailTask = new RegisterRelatedTask.Builder(getActivity())
                .setRegSuccessRunnable(new Runnable() {
                    @Override
                    public void run() {
                        statEmailRegisterCountEvent("email_reg_success_but_unactivated");
                        Intent intent = new Intent();
                        intent.setAction("com.xiaomi.account.action.XIAOMI_ACCOUNT_UNACTIVATED");
                        // Forwards the fragment's arguments so the unactivated-account screen
                        // receives the same setup extras.
                        intent.putExtras(getArguments());
                        intent.setPackage(getActivity().getPackageName());
                        startActivity(intent);
                        onCaptchaFinished();
                        // Finishing after startActivity leaves this form out of the back stack
                        // once registration succeeded.
                        getActivity().finish();
                    }
                })
                .setRegRelatedRunnable(new RegisterRelatedTask.RegisterRelatedRunnable() {
                    @Override
                    public int run() {
                        // result codes: 0 success, 10 email not available, 1 network error,
                        // 2 server error, 7 captcha needed
                        try {
                            // Registration is attempted only when the server reports the email as
                            // free; otherwise no account call is made.
                            if (XMPassport.checkEmailAvailability(email)) {
                                String userId = AccountHelper.regByEmail(email, password, captcha, ick);
                                // Saves user id, password, the "reg_email" source tag and the
                                // email for later setup steps before reporting success.
                                SetupData.setRegAccount(new RegAccountInfo(userId, password, "reg_email", email));

                                return RegisterRelatedTask.RESULT_OK;
                            } else {
                                return RegisterRelatedTask.ERROR_EMAIL_REGISTERED_BEFORE;
                            }
                        } catch (IOException e) {
                            // Each failure kind is logged, counted under its own reason, and
                            // mapped to its own result code; exceptions of any other type are not
                            // caught here.
                            AccountLog.e(TAG, "RegByEmailTask error", e);
                            PassportStatHelper.statEmailRegFailureReasonCountEvent("network_error");
                            return RegisterRelatedTask.ERROR_NETWORK;
                        } catch (InvalidResponseException e) {
                            AccountLog.e(TAG, "RegByEmailTask error", e);
                            PassportStatHelper.statEmailRegFailureReasonCountEvent("server_error");
                            return RegisterRelatedTask.ERROR_SERVER;
                        } catch (NeedCaptchaException e) {
                            AccountLog.e(TAG, "RegByEmailTask error", e);
                            PassportStatHelper.statEmailRegFailureReasonCountEvent("captcha_error");
                            return RegisterRelatedTask.ERROR_NEED_CAPTCHA;
                        }
                    }
                })
                .setNeedCaptchaRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PassportStatHelper.statEmailRegFailureReasonCountEvent("email_reg_need_captcha");
                        // Starts a new captcha task; once the user answers it, tryCaptcha
                        // resubmits the registration.
                        onCaptchaRequired();
                    }
                })
                .setEmailRegisteredBeforeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Closes any captcha dialog first so the duplicate-email dialog is not
                        // stacked under it.
                        onCaptchaFinished();
                        statEmailRegisterCountEvent("email_registered");
                        showRegisteredEmailDialog();
                    }
                })
                .build();

        mRegByEmailTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    private boolean findPasswordOnPc() {
        // False when the fragment has no arguments or the flag is absent.
        return getArguments() != null && getArguments().getBoolean("extra_find_pwd_on_pc", false);
    }

    private void showRegisteredEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because the dialog becomes its container through setView.
        View registeredLayout = LayoutInflater.from(getActivity())
                .inflate(R.layout.passport_reg_failed_used_email_dialog, null);

        final AlertDialog dialog = builder.setTitle(R.string.passport_reg_failed)
                .setMessage(R.string.passport_error_dup_email)
                .setView(registeredLayout)
                .create();

        registeredLayout.findViewById(R.id.passport_login_instead_reg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
                        intent.setPackage(getActivity().getPackageName());
                        // Copies the current activity intent's extras to the login screen; because
                        // the activity starts it, the result for request code 0x100 goes to the
                        // activity, not this fragment.
                        intent.putExtras(getActivity().getIntent());
                        getActivity().startActivityForResult(intent, 0x100);
                    }
                });
        registeredLayout.findViewById(R.id.passport_get_back_pwd).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "extra_find_pwd_on_pc" argument picks between the web-recovery
                        // notice and in-app password recovery.
                        if (findPasswordOnPc()) {
                            showFindPasswordOnWebDialog();
                        } else {
                            GetBackPasswordExecutor.execute(getActivity());
                        }
                    }
                });
        registeredLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showFindPasswordOnWebDialog() {
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_ALERT)
                .setTitle(getActivity().getString(R.string.passport_forget_password))
                .setMessage(getActivity().getString(R.string.passport_find_password_on_web_msg))
                .create();
        // The re-register button is given no listener, so this code takes no action when it is
        // pressed.
        simpleDialogFragment.setNegativeButton(R.string.passport_re_register, null);
        simpleDialogFragment.setPositiveButton(R.string.passport_skip_register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skipping registration ends the flow through finishOnResult with RESULT_OK.
                finishOnResult(Activity.RESULT_OK);
            }
        });
        simpleDialogFragment.show(getActivity().getFragmentManager(), "FindPassword");

    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
