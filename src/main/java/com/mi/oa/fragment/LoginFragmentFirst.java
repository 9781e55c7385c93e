/*
 * Drives a phone-number and SMS-code login screen, plus a second sign-in path through
 * MiAccountUtil. The user picks a calling code, requests a code via getSMSCode, then submits it
 * via verifySMSCode; on success the host opens LoginFragmentSecond with the returned smsMark and
 * userList. The mobile and verifyCode fields are shared state: checkMobile,
 * checkAccountAndVerifyCodeInput and refreshBlurState rebuild them from the views, and the request
 * methods read them, so a check must run before each request. Setup order matters: initView reads
 * the saved calling code before getCallingCode's response decides whether to overwrite it.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.CallingCodeActicity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.cas.entity.CallingCodeModel;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.SystemBarTintManager;
import com.mi.oa.lib.common.util.ToastUtils;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.login.RequestController;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CasSMSCodeVerificationInfo;
import com.mi.oa.message.LoginSuccessEvent;
import com.mi.oa.miAccount.MiAccountUtil;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.util.CountdownTimerViewUtil;
import com.mi.oa.util.LogUtil;
import com.mi.oa.util.MiPushManager;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.UserEncryptionUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks for the clear buttons, submit, resend-code, switch and calling-code views itself;
 * onClick dispatches on view id.
 */
public class LoginFragmentFirst extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LoginFragmentFirst";

    /**
     * Kept because initView looks up every child view through this root.
     */
    private View mContentView;
    private ImageView backgroundIV;
    private ProgressBar loadingPB;

    private View submitRL;
    private ImageView icon_accountIV;
    private FrameLayout clearPhoneFL;
    private EditText etPhone;

    private ImageView icon_smsIV;
    private CountdownTimerViewUtil countdownCT;
    private EditText etSMSCode;
    private FrameLayout clearSMSCodeFL;

    /**
     * Starts false, so the first refreshBackground(true) fades the background, while a first
     * refreshBackground(false) does nothing.
     */
    private boolean isBlur;
    /**
     * Holds the calling-code label text plus the trimmed phone text once a check runs, for example
     * "+86" and "12345" give "+8612345"; initView first fills it with the saved raw phone only.
     */
    private String mobile;
    /**
     * Trimmed SMS code text, set by checkAccountAndVerifyCodeInput and refreshBlurState and sent
     * by verifySMSCode.
     */
    private String verifyCode;//短信验证码

    /**
     * 国家区号
     */
    private final String defaultCode = "+86";
    /**
     * Calling code saved in preferences, read once in initView; an empty value lets getCallingCode
     * or its fallback fill the label.
     */
    private String callingCode;
    private TextView callingCodeTv;
    /**
     * Stays null until getCallingCode succeeds, and gotoCallingCodeAct does nothing while it is
     * null.
     */
    private CallingCodeModel callingCodeModel;

    /**
     * Matched in onActivityResult to pick out the result of the calling-code picker.
     */
    public static final int CALLING_CODE_REQUEST_CODE = 1001;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_login_mobile_first, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
            MIUIHelper.MIUISetStatusBarLightMode(getActivity(), true);
        }

        setContentShown(true);

        // initView must come first: it binds callingCodeTv and reads the saved code that the
        // getCallingCode callbacks compare against.
        initView();
        getCallingCode();
        initCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countdownCT.cancelTimer();
    }

    private void initView() {
        backgroundIV = (ImageView) mContentView.findViewById(R.id.backgroundIV);
        loadingPB = (ProgressBar) mContentView.findViewById(R.id.loadingPB);

        submitRL = mContentView.findViewById(R.id.submitRL);

        icon_accountIV = (ImageView) mContentView.findViewById(R.id.icon_accountIV);
        clearPhoneFL = (FrameLayout) mContentView.findViewById(R.id.clearAccountFL);
        etPhone = (EditText) mContentView.findViewById(R.id.login_accountET);

        icon_smsIV = (ImageView) mContentView.findViewById(R.id.icon_smsIV);
        countdownCT = (CountdownTimerViewUtil) mContentView.findViewById(R.id.countdownCT);
        etSMSCode = (EditText) mContentView.findViewById(R.id.login_verifyET);
        clearSMSCodeFL = (FrameLayout) mContentView.findViewById(R.id.clearVerifyFL);

        ImageView switchTV = (ImageView) mContentView.findViewById(R.id.switchTV);

        callingCodeTv = (TextView) mContentView.findViewById(R.id.callingCode_tv);
        callingCodeTv.setOnClickListener(this);
        // A saved calling code wins over the one the network reports later, because getCallingCode
        // only writes when this is empty.
        callingCode = Utils.Preference.getStringPref(MainApplication.getContext(), "email_mobile_calling_code_key", "");
        if (!TextUtils.isEmpty(callingCode)) {
            callingCodeTv.setText(callingCode);
        }

        // Restores the last typed phone number, which the phone watcher saves on every edit, and
        // puts the cursor at its end.
        mobile = Utils.Preference.getStringPref(getContext(), "email_mobile_pref_key", "");
        if (!TextUtil.isEmpty(mobile)) {
            etPhone.setText(mobile);
            etPhone.setSelection(mobile.length());
        }

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit refreshes icons and buttons and saves the raw phone text, so the next
            // launch shows it again.
            @Override
            public void afterTextChanged(Editable s) {
                refreshInputView();
                Utils.Preference.setStringPref(getContext(), "email_mobile_pref_key", etPhone.getText().toString());
            }
        });

        etSMSCode.addTextChangedListener(new TextWatcher() {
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

        // Focusing either field always fades the background, since refreshBlurState blurs whenever
        // a field has focus.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                refreshBlurState();
            }
        });

        etSMSCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                refreshBlurState();
            }
        });

        View baseLL = mContentView.findViewById(R.id.baseLL);
        // Touching the background hides the keyboard and moves focus off both fields, so
        // refreshBlurState can restore the background when both are empty; returning true consumes
        // the touch.
        baseLL.setOnTouchListener((v, event) -> {
            hideKeyboard();
            baseLL.requestFocus();
            refreshBlurState();
            return true;
        });

        clearPhoneFL.setOnClickListener(this);
        submitRL.setOnClickListener(this);
        clearSMSCodeFL.setOnClickListener(this);
        switchTV.setOnClickListener(this);
        countdownCT.setOnClickListener(this);

        mContentView.findViewById(R.id.select_callingCode_btn).setOnClickListener(this);

        // Runs once at setup so icons, clear buttons and submit style match any restored phone
        // text.
        refreshInputView();
        refreshBlurState();
    }

    private void initCountDown() {
        // When a countdown ends, the resend view is enabled again and refreshInputView recolors
        // its label, which it skips during a countdown.
        countdownCT.initCountdownTimer(TAG, () -> {
            countdownCT.setEnabled(true);
            refreshInputView();
        });
    }

    private void getCallingCode() {
        // On success the model is kept for the picker, and the label and preference change only
        // when no saved code exists; on a null result or error the label falls back to "+86" or
        // the saved code, and a toast shows.
        RequestController.getCountryCode(this, new NetRequestCallback<CallingCodeModel>() {
            @Override
            public void onSuccess(@NonNull CallingCodeModel result) {
                LogUtil.d(TAG, result.toString());
                callingCodeModel = result;
                if (TextUtils.isEmpty(callingCode)) {
                    callingCodeTv.setText(callingCodeModel.current.callingCode);
                    Utils.Preference.setStringPref(MainApplication.getContext(), "email_mobile_calling_code_key", callingCodeModel.current.callingCode);
                }
            }

            @Override
            public void onResultNull() {
                if (TextUtils.isEmpty(callingCode)) {
                    callingCodeTv.setText(defaultCode);
                } else {
                    callingCodeTv.setText(callingCode);
                }
                ToastUtil.showToast(getActivity(), "Calling code is Null");
            }

            @Override
            public void onError(Throwable throwable) {
                if (TextUtils.isEmpty(callingCode)) {
                    callingCodeTv.setText(defaultCode);
                } else {
                    callingCodeTv.setText(callingCode);
                }
                ToastUtil.showToast(getActivity(), "error:" + throwable.getMessage());
            }
        });
    }

    private void refreshBlurState() {
        // Starts true and stays true while either field has focus; only the unfocused branch can
        // turn it off.
        boolean shouldBlur = true;
        if (etPhone.hasFocus() || etSMSCode.hasFocus()) {
            shouldBlur = true;
        } else {
            // mobile starts with the calling code label, so the phone field itself is checked.
            // Blur is dropped only when it is empty and no code is entered.
            // This also refreshes the mobile and verifyCode fields.
            mobile = callingCodeTv.getText().toString() + etPhone.getText().toString();
            verifyCode = etSMSCode.getText().toString();
            if (TextUtil.isEmpty(etPhone.getText().toString()) && TextUtil.isEmpty(verifyCode)) {
                shouldBlur = false;
            }
        }
        // refreshBackground animates only when the state changes, so repeated calls with the same
        // value are cheap.
        refreshBackground(shouldBlur);
    }

    /**
     * Hides the keyboard only for whichever input field holds focus; with neither focused it does
     * nothing.
     */
    private void hideKeyboard() {
        if (etPhone.hasFocus()) {
            hideKeyboard(etPhone);
        } else if (etSMSCode.hasFocus()) {
            hideKeyboard(etSMSCode);
        }
    }

    private void hideKeyboard(View focusedView) {
        Activity activity = getActivity();
        // The fragment may be detached when this runs from a callback, so there is no window to
        // hide the keyboard from.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Requests focus before showing the soft input so the keyboard attaches to this view.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Fades the background to 0.2 alpha when blurring and back to 1 otherwise, over 500 ms; for
     * example, focusing the phone field with isBlur false runs 1 to 0.2 and sets isBlur true.
     */
    private void refreshBackground(boolean shouldBlur) {
        if (isBlur == shouldBlur) {
            return;
        }
        isBlur = shouldBlur;
        if (shouldBlur) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 1f, 0.2f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 0.2f, 1f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    private void refreshInputView() {
        String accountString = etPhone.getText().toString();
        String verifyString = etSMSCode.getText().toString();

        if (TextUtil.isEmpty(accountString)) {
            icon_accountIV.setImageDrawable(MainApplication.getContext().getResources().getDrawable(R.mipmap.login_phone_disable));
            clearPhoneFL.setVisibility(View.GONE);
        } else {
            icon_accountIV.setImageDrawable(MainApplication.getContext().getResources().getDrawable(R.mipmap.login_phone));
            clearPhoneFL.setVisibility(View.VISIBLE);
        }

        if (TextUtil.isEmpty(verifyString)) {
            icon_smsIV.setImageDrawable(MainApplication.getContext().getResources().getDrawable(R.mipmap.login_code__disable));
            clearSMSCodeFL.setVisibility(View.GONE);
        } else {
            icon_smsIV.setImageDrawable(MainApplication.getContext().getResources().getDrawable(R.mipmap.login_code));
            clearSMSCodeFL.setVisibility(View.VISIBLE);
        }

        // Only the submit background changes here; a click on submit still runs checkMobile and
        // this check before verifying.
        if (checkAccountAndVerifyCodeInput()) {
            submitRL.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
        } else {
            submitRL.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
        }

        // During a countdown the resend label keeps its countdown styling; otherwise it is gray
        // when the phone is empty and orange when not.
        if (!countdownCT.isInCountdown()) {
            if (TextUtil.isEmpty(accountString)) {
                countdownCT.getResendCodeTextView().setTextColor(MainApplication.getContext().getResources().getColor(R.color.base_title_black_30));
            } else {
                countdownCT.getResendCodeTextView().setTextColor(MainApplication.getContext().getResources().getColor(R.color.base_orange_90));
            }
        }
    }

    /**
     * Also rebuilds mobile and verifyCode from the trimmed text; the result only needs both fields
     * non-empty, so short numbers pass here and are caught by checkMobile.
     */
    private boolean checkAccountAndVerifyCodeInput() {
        mobile = callingCodeTv.getText().toString() + StringUtil.getTrimText(etPhone.getText());
        verifyCode = StringUtil.getTrimText(etSMSCode.getText().toString());
        return !StringUtil.isEmpty(etPhone.getText()) && !StringUtil.isEmpty(etSMSCode.getText());
    }

    /**
     * Turning focusability off stops typing into the phone field while a code request is in
     * flight; the clear button is disabled with it.
     */
    private void setAccountEnabled(boolean enable) {
        etPhone.setFocusable(enable);
        etPhone.setFocusableInTouchMode(enable);
        clearPhoneFL.setEnabled(enable);
    }

    private void setVerifyEnabled(boolean enable) {
        etSMSCode.setFocusable(enable);
        etSMSCode.setFocusableInTouchMode(enable);
        clearSMSCodeFL.setEnabled(enable);
    }

    /**
     * Needs at least two characters of trimmed phone text: "5" shows the error toast and returns
     * false, "55" passes; either way mobile is rebuilt first.
     */
    private boolean checkMobile() {
        mobile = callingCodeTv.getText().toString() + StringUtil.getTrimText(etPhone.getText());
        if (StringUtil.getTrimText(etPhone.getText()).length() < 2) {
            MiToast.show(getActivity(), getResources().getString(R.string.login_tip_mobile_error), Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearAccountFL:
                etPhone.setText("");
                etPhone.requestFocus();
                break;
            case R.id.clearVerifyFL:
                etSMSCode.setText("");
                etSMSCode.requestFocus();
                break;
            case R.id.countdownCT:
                // Ignored while counting down; checkMobile runs first because getSMSCode sends the
                // mobile value it sets.
                if (!countdownCT.isInCountdown() && checkMobile()) {
                    getSMSCode();
                }
                break;
            case R.id.submitRL:
                // Both checks run in this order so mobile and verifyCode are fresh when
                // verifySMSCode reads them; a failed checkMobile skips the second check.
                if (checkMobile() && checkAccountAndVerifyCodeInput()) {
                    verifySMSCode();
                }
                break;
            case R.id.switchTV:
                switchToMiAccountLogin();
                break;
            case R.id.callingCode_tv:
            case R.id.select_callingCode_btn:
                gotoCallingCodeAct();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCode() {
        // Phone input and the resend view are locked until the request ends: onFinish unlocks the
        // phone, and success leaves resend locked until the countdown callback from initCountDown.
        setAccountEnabled(false);
        countdownCT.setEnabled(false);
        // 保存原文字，防止失败时恢复
        final String originalStr = countdownCT.getResendCodeTextView().getText().toString();
        RequestController.getSMSCode(this, new NetRequestCallback<BaseResult>() {
            @Override
            public void onStart() {
                countdownCT.getResendCodeTextView().setText(getResources().getString(R.string.login_label_sending_sms));
            }

            // A success reply can still carry a failure flag; then the label and resend view are
            // restored and the server message is shown.
            @Override
            public void onSuccess(@NonNull BaseResult result) {
                if (result.isSuccess()) {
                    countdownCT.startTimer();
                    showKeyboard(etSMSCode);
                } else {
                    countdownCT.setEnabled(true);
                    countdownCT.getResendCodeTextView().setText(originalStr);
                    ToastUtil.showToast(getContext(), result.getMsg());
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
            public void onError(Throwable throwable) {
                ToastUtil.showToast(getContext(), R.string.cas_get_sms_cod_failed);
                countdownCT.setEnabled(true);
                countdownCT.getResendCodeTextView().setText(originalStr);
                showKeyboard(etPhone);
                throwable.printStackTrace();
            }

            // Re-enables the phone field after every outcome.
            @Override
            public void onFinish() {
                setAccountEnabled(true);
            }
        }, mobile);
    }

    /**
     * 验证短信验证码
     */
    private void verifySMSCode() {
        // Locks every input and shows the progress bar; on a successful result the inputs stay
        // locked because the screen finishes.
        hideKeyboard();
        setInputEnabled(false);
        loadingPB.setVisibility(View.VISIBLE);
        RequestController.verifySMSCode(this, new NetRequestCallback<BaseResult<CasSMSCodeVerificationInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<CasSMSCodeVerificationInfo> result) {
                // Passes the smsMark and the user list to LoginFragmentSecond, casting the list to
                // Serializable so it fits in the Bundle, then finishes this screen.
                if (result.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("smsMark", result.getData().getSmsMark());
                    bundle.putSerializable("userList", (Serializable) result.getData().getUserList());
                    startNewModuleActivity("main", bundle, LoginFragmentSecond.class.getName());
                    finish();
                } else {
                    ToastUtil.showToast(getContext(), result.getMsg());
                    setInputEnabled(true);
                    showKeyboard(etSMSCode);
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getContext(), R.string.cas_sms_code_verify_failed);
                setInputEnabled(true);
                showKeyboard(etSMSCode);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showToast(getContext(), R.string.cas_sms_code_verify_failed);
                setInputEnabled(true);
                showKeyboard(etSMSCode);
                throwable.printStackTrace();
            }

            // Hides the progress bar whatever the outcome.
            @Override
            public void onFinish() {
                loadingPB.setVisibility(View.GONE);
            }
        }, mobile, verifyCode);
    }


    /**
     * Toggles both fields, the resend view and submit together so nothing can start a second
     * request during verification.
     */
    private void setInputEnabled(boolean enable) {
        setAccountEnabled(enable);
        setVerifyEnabled(enable);
        countdownCT.setEnabled(enable);
        submitRL.setEnabled(enable);
    }

    /**
     * Calls useLocal before signIn; the callback returns early when the activity is finishing,
     * destroyed or the fragment is detached.
     */
    private void switchToMiAccountLogin() {
        MiAccountUtil miAccountUtil = MiAccountUtil.getInstance(getContext());
        miAccountUtil.useLocal();
        miAccountUtil.signIn(getActivity(), callback -> {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached()) {
                return;
            }
            if (callback.isSuccess()) { // 登录成功
                onMiAccountLoginSuccess(callback);
            } else if (4 == callback.getResultCode()) { // 取消登录
                ToastUtils.showToast(getContext(), getString(R.string.login_canceled));
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.mi_account_login_error, callback.getResultCode()));
            }
        });
    }

    /**
     * Saves the account id, the two encrypted ids derived from it, the service token and the user
     * type, then registers push, all before checking whether the activity is still alive.
     */
    private void onMiAccountLoginSuccess(MiAccountUtil.LoginCallback callback) {
        String miAccountName = callback.getTokenResult().userId;
        // 保存信息
        UserAuthService.getInstance().merge("login_mail", "false");
        String cuserid = UserEncryptionUtil.getEncryptCUserId(miAccountName);
        String muserid = UserEncryptionUtil.getEncryptMUserId(miAccountName);
        UserAuthService.getInstance().merge("login_miliao_cuserid", cuserid);
        UserAuthService.getInstance().merge("login_miliao_muserid", muserid);
        UserAuthService.getInstance().merge("login_miliao_ruserid", miAccountName);
        UserAuthService.getInstance().merge("login_miliao_auth", callback.getTokenResult().serviceToken);
        UserAuthService.getInstance().merge("login_name", miAccountName);
        UserAuthService.getInstance().merge("user_type", CommonConstants.USER_TYPE.TYPE_MI_ACCOUNT.name());
        MiPushManager.registerMiPush();

        // 进入新的界面
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 检查是否设置手势密码
        String gestrueSetNumbers = Utils.Preference.getStringPref(activity, CommonConstants.Login.getLockPatternNumberList(activity), "");

        // 清除手势错误次数
        Utils.Preference.removePref(activity, CommonConstants.Login.getLockInputErrorCount());

        if (TextUtil.isEmpty(gestrueSetNumbers)) {
            startNewModuleActivity("main", new Bundle(), GestureSetFragment.class.getName());
        } else {
            // 启动主页
            Intent intent = new Intent(activity, MainMiliaoActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
        }
        // The host activity is finished on both paths, and LoginSuccessEvent is posted after it.
        activity.finish();
        EventBus.getDefault().post(new LoginSuccessEvent(2));
    }

    /**
     * 跳转到国家 区号选择页面
     */
    private void gotoCallingCodeAct() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Nothing happens until getCallingCode has loaded a model with at least one country group.
        if (callingCodeModel == null || callingCodeModel.countryGroupModels.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_calling_code", callingCodeModel.countryGroupModels);
        Intent intent = new Intent(activity, CallingCodeActicity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, CALLING_CODE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CALLING_CODE_REQUEST_CODE) {
            // This local shadows the field, so the field keeps the code read in initView while the
            // preference and label take the new code.
            String callingCode = data.getStringExtra("extra_calling_code_result");
            if (!TextUtils.isEmpty(callingCode)) {
                Utils.Preference.setStringPref(MainApplication.getContext(), "email_mobile_calling_code_key", callingCode);
                callingCodeTv.setText(callingCode);
            }
        }
    }

}
