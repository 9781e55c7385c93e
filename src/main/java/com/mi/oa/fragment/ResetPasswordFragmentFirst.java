/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * and submits the code for verification. initView wires text, focus and click listeners. Those
 * listeners feed refreshInputView, which updates icons, clear buttons and the submit style, and
 * refreshBlurState, which fades the background. The mobile and verifyCode fields hold the last
 * text read from the inputs, and the two network calls send them. A successful verification opens
 * the second reset screen and finishes this one, and an EventBus event also finishes it.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mi.oa.R;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.login.RequestController;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CasSMSCodeVerificationInfo;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.util.CountdownTimerViewUtil;
import com.mi.oa.util.ResetOrChangePasswordSuccess;
import com.mi.oa.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 忘记密码第一步-发送验证码
 */
public class ResetPasswordFragmentFirst extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ResetPasswordFragmentFirst.class.getSimpleName();

    private View baseLL;
    private ImageView backgroundIV;
    private View submitRL;
    private ProgressBar loadingPB;
    private ImageView icon_accountIV;
    private FrameLayout clearAccountFL;
    private EditText etPhone;
    private ImageView icon_smsIV;
    private CountdownTimerViewUtil countdownCT;
    private EditText etSmsCode;
    private FrameLayout clearVerifyFL;

    /**
     * Overwritten by refreshBlurState, checkMobile and checkAccountAndVerifyCodeInput; checkMobile
     * stores a trimmed copy, the other two the raw field text.
     */
    private String mobile;
    private String verifyCode;
    /**
     * Current background state, starting false (full opacity), so refreshBackground can skip calls
     * that would not change anything.
     */
    private boolean isBlur;
    private View mContentView;

    /**
     * initView must run before initCountDown, because countdownCT is only assigned inside
     * initView. Registering with EventBus here is paired with the unregister in onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getActivity() != null){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentShown(true);
        initView();
        initCountDown();
    }

     @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
         // Inflated without a parent; the base class receives the returned view and attaches it.
         mContentView = inflater.inflate(R.layout.fragment_reset_password_first, null);
         return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MIUIHelper.setFullScreenWithStatusBarShow(getActivity());
    }

    /**
     * Stops the countdown so its callback cannot touch views after they are gone, then stops
     * receiving the success event.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countdownCT.cancelTimer();
        EventBus.getDefault().unregister(this);
    }

    private void initCountDown() {
        // The TAG passed here is handed to the countdown view along with the callback that runs
        // when the countdown ends.
        countdownCT.initCountdownTimer(TAG, ResetPasswordFragmentFirst.this::onCountdownFinish);
    }

    /**
     * Re-enables the resend control and recomputes the resend text color, which refreshInputView
     * leaves unchanged while a countdown is running.
     */
    private void onCountdownFinish() {
        countdownCT.setEnabled(true);
        refreshInputView();
    }

    private boolean isInCountdown() {
        return countdownCT.isInCountdown();
    }

    private void initView() {
        baseLL = mContentView.findViewById(R.id.baseLL);
        backgroundIV = (ImageView) mContentView.findViewById(R.id.backgroundIV);
        loadingPB = (ProgressBar) mContentView.findViewById(R.id.loadingPB);

        // phone
        icon_accountIV = (ImageView) mContentView.findViewById(R.id.icon_accountIV);
        clearAccountFL = (FrameLayout) mContentView.findViewById(R.id.clearAccountFL);
        etPhone = (EditText) mContentView.findViewById(R.id.login_accountET);

        // sms
        icon_smsIV = (ImageView) mContentView.findViewById(R.id.icon_smsIV);
        countdownCT = (CountdownTimerViewUtil) mContentView.findViewById(R.id.countdownCT);
        etSmsCode = (EditText) mContentView.findViewById(R.id.login_verifyET);
        clearVerifyFL = (FrameLayout) mContentView.findViewById(R.id.clearVerifyFL);
        submitRL = mContentView.findViewById(R.id.submitRL);

        //属性赋值
        mobile = Utils.Preference.getStringPref(BaseApplication.getContext(), "email_mobile_pref_key", "");

        if (!TextUtil.isEmpty(mobile)) {
            etPhone.setText(mobile);
            etPhone.setSelection(mobile.length());
        }

        // event
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInputView();
                Utils.Preference.setStringPref(BaseApplication.getContext(), "email_mobile_pref_key", etPhone.getText().toString());
            }
        });
        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInputView();

            }
        });
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                refreshBlurState();
            }
        });
        etSmsCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                refreshBlurState();
            }
        });
        // Touching the empty area hides the keyboard and moves focus to the container, so both
        // fields lose focus. refreshBlurState then depends only on whether either field has text.
        // Returning true consumes the touch.
        baseLL.setOnTouchListener((v, event) -> {
            ResetPasswordFragmentFirst.this.hideKeyboard();
            baseLL.requestFocus();
            ResetPasswordFragmentFirst.this.refreshBlurState();
            return true;
        });
        clearAccountFL.setOnClickListener(this);
        submitRL.setOnClickListener(this);
        clearVerifyFL.setOnClickListener(this);
        countdownCT.setOnClickListener(this);

        // Brings the icons, buttons and background in line with any prefilled number. Because
        // isBlur starts false, a saved number fades the background right away.
        refreshInputView();
        refreshBlurState();
    }

    /**
     * The background stays dimmed while either field has focus, or while either one holds text.
     * For example, with no focus, phone "138" and an empty code, blur is true. Both fields empty
     * and unfocused restore full opacity.
     */
    private void refreshBlurState() {
        // blur
        boolean blur;
        if (etPhone.hasFocus() || etSmsCode.hasFocus()) {
            blur = true;
        } else {
            mobile = etPhone.getText().toString();
            verifyCode = etSmsCode.getText().toString();
            blur = !TextUtil.isEmpty(mobile) || !TextUtil.isEmpty(verifyCode);
        }
        refreshBackground(blur);
    }

    /**
     * Both branches pass the phone field; the keyboard is closed through its window token, which
     * the two fields share.
     */
    private void hideKeyboard() {
        if (etPhone.hasFocus()) {
            hideKeyboard(etPhone);
        } else if (etSmsCode.hasFocus()) {
            hideKeyboard(etPhone);
        }
    }

    private void hideKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    private void refreshBackground(boolean blur) {
        // Without this check, every focus change would restart the 500 ms fade, even when the
        // state is already correct.
        if (isBlur == blur) {
            return;
        }
        isBlur = blur;
        if (blur) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(backgroundIV, "alpha", 1f, 0.2f);
            oa.setDuration(500);
            oa.start();
        } else {
            ObjectAnimator oa = ObjectAnimator.ofFloat(backgroundIV, "alpha", 0.2f, 1f);
            oa.setDuration(500);
            oa.start();
        }
    }

    /**
     * Called after every text change, on countdown end and at setup. It derives everything from
     * the current field text, so it does not matter how often it runs.
     */
    private void refreshInputView() {
        String phone = etPhone.getText().toString();
        String sms = etSmsCode.getText().toString();

        // account
        if (TextUtil.isEmpty(phone)) {
            icon_accountIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_phone_disable));
            clearAccountFL.setVisibility(View.GONE);
        } else {
            icon_accountIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_phone));
            clearAccountFL.setVisibility(View.VISIBLE);
        }

        // sms
        if (TextUtil.isEmpty(sms)) {
            icon_smsIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_code__disable));
            clearVerifyFL.setVisibility(View.GONE);
        } else {
            icon_smsIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_code));
            clearVerifyFL.setVisibility(View.VISIBLE);
        }

        // submit
        boolean canLogin = checkAccountAndVerifyCodeInput();
        if (canLogin) {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
        } else {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
        }

        // While counting down, the countdown view controls its own label, so the color is only set
        // when it is idle.
        if (!isInCountdown()) {
            if (TextUtil.isEmpty(phone)) {
                countdownCT.getResendCodeTextView().setTextColor(getResources().getColor(R.color.base_title_black_30));
            } else {
                countdownCT.getResendCodeTextView().setTextColor(getResources().getColor(R.color.base_orange_90));
            }
        }
    }

    /**
     * Besides returning whether both fields are non-empty, this overwrites mobile and verifyCode
     * with the untrimmed text. Callers that need a trimmed number must trim afterwards.
     */
    private boolean checkAccountAndVerifyCodeInput() {
        mobile = etPhone.getText().toString();
        verifyCode = etSmsCode.getText().toString();
        return !StringUtil.isEmpty(mobile) && !StringUtil.isEmpty(verifyCode);
    }

    /**
     * The fields are made unfocusable rather than disabled, so the user cannot type into them
     * while a request is in flight.
     */
    private void setAccountEnabled(boolean enabled) {
        etPhone.setFocusable(enabled);
        etPhone.setFocusableInTouchMode(enabled);
        clearAccountFL.setEnabled(enabled);
    }

    private void setVerifyEnabled(boolean enabled) {
        etSmsCode.setFocusable(enabled);
        etSmsCode.setFocusableInTouchMode(enabled);
        clearVerifyFL.setEnabled(enabled);
    }

    /**
     * Trims the number and rejects it if it is empty or shorter than two characters, with the same
     * toast in both cases. For example, " 1 " trims to "1", length 1, and is rejected; "12"
     * passes. Any trimmed string of length two or more is accepted.
     */
    private boolean checkMobile() {
        mobile = etPhone.getText().toString().trim();
        if (TextUtil.isEmpty(mobile)) {
            MiToast.show(getActivity(), getResources().getString(R.string.login_tip_mobile_error), Toast.LENGTH_LONG);
            return false;
        } else if (mobile.length() < 2) {
            MiToast.show(getActivity(), getResources().getString(R.string.login_tip_mobile_error), Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * The "sms_mark" value from the verification response, and the user name, go to the second
     * step in the bundle. This screen finishes right after the new one starts.
     */
    private void goToResetPasswordFragmentSecond(String smsMark, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("sms_mark", smsMark);
        bundle.putString("user_name", userName);
        bundle.putString("change_password_title",getResources().getString(R.string.login_reset_password));
        startNewModuleActivity("main", bundle, ResetPasswordFragmentSecond.class.getName());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == submitRL) {
            // Order matters. checkMobile runs first and stores the trimmed number, then
            // checkAccountAndVerifyCodeInput overwrites mobile and verifyCode with the raw field
            // text. The number is trimmed again before verifySMSCode sends it.
            if (checkMobile() && checkAccountAndVerifyCodeInput()) {
                mobile = mobile.trim();
                verifySMSCode();
            }
        } else if (v == clearVerifyFL) {
            etSmsCode.setText("");
            etSmsCode.requestFocus();
        } else if (v == clearAccountFL) {
            etPhone.setText("");
            etPhone.requestFocus();
        } else if (v == countdownCT && !countdownCT.isInCountdown() && checkMobile()) {
            getSmsCode();
        }
    }

    /**
     * Another screen posts this event when the reset or change succeeds, so this step closes as
     * well.
     */
    @Subscribe
    public void onResetOrChangePasswordSuccess(ResetOrChangePasswordSuccess changePasswordSuccess){
        ResetPasswordFragmentFirst.this.finish();
    }

    /**
     * The phone field and resend control stay locked until the request returns. The original label
     * is saved so every failure path can restore it. On success, the label is left for the
     * countdown to manage.
     */
    private void getSmsCode() {
        setAccountEnabled(false);
        countdownCT.setEnabled(false);
        final String originalStr = countdownCT.getResendCodeTextView().getText().toString();
        countdownCT.getResendCodeTextView().setText(getResources().getString(R.string.login_label_sending_sms));
        RequestController.getSMSCode(this, new NetRequestCallback<BaseResult>() {
            @Override
            public void onSuccess(@NonNull BaseResult responseBean) {
                if (responseBean.isSuccess()) {
                    countdownCT.startTimer();
                    showKeyboard(etSmsCode);
                } else {
                    countdownCT.setEnabled(true);
                    countdownCT.getResendCodeTextView().setText(originalStr);
                    ToastUtil.showToast(getContext(), responseBean.getMsg());
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getContext(), R.string.cas_get_sms_cod_failed);
                countdownCT.setEnabled(true);
                countdownCT.getResendCodeTextView().setText(originalStr);
                showKeyboard(etPhone);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext(), R.string.cas_get_sms_cod_failed);
                countdownCT.setEnabled(true);
                countdownCT.getResendCodeTextView().setText(originalStr);
                showKeyboard(etPhone);
                e.printStackTrace();
            }

            // Runs whatever the outcome, so the phone field is always unlocked again. The resend
            // control, by contrast, stays disabled on success while the timer runs.
            @Override
            public void onFinish() {
                setAccountEnabled(true);
            }
        }, mobile);
    }

    /**
     * Locks every input and shows the spinner for the whole request. The failure paths unlock
     * input and return focus to the code field. The success path leaves input locked, since the
     * screen finishes.
     */
    private void verifySMSCode() {
        hideKeyboard();
        setInputEnabled(false);
        loadingPB.setVisibility(View.VISIBLE);
        RequestController.verifySMSCode(this, new NetRequestCallback<BaseResult<CasSMSCodeVerificationInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<CasSMSCodeVerificationInfo> casResponseBean) {
                if (casResponseBean.isSuccess()) {
                    // The user name comes from the stored auth data under "login_name", not from
                    // the phone number that was typed.
                    goToResetPasswordFragmentSecond(casResponseBean.getData().getSmsMark(),UserAuthService.getInstance().getUserAuth().get("login_name"));
                } else {
                    ToastUtil.showToast(getContext(), casResponseBean.getMsg());
                    setInputEnabled(true);
                    showKeyboard(etSmsCode);
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getContext(), R.string.cas_sms_code_verify_failed);
                setInputEnabled(true);
                showKeyboard(etSmsCode);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext(), R.string.cas_sms_code_verify_failed);
                setInputEnabled(true);
                showKeyboard(etSmsCode);
                e.printStackTrace();
            }

            // Hides the spinner whatever the outcome, including after the success path has already
            // started the next screen.
            @Override
            public void onFinish() {
                loadingPB.setVisibility(View.GONE);
            }
        }, mobile, verifyCode);
    }

    /**
     * Groups all four controls so one request can lock and unlock them together.
     */
    private void setInputEnabled(boolean isEnabled) {
        setAccountEnabled(isEnabled);
        setVerifyEnabled(isEnabled);
        countdownCT.setEnabled(isEnabled);
        submitRL.setEnabled(isEnabled);
    }
}
