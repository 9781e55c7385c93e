/*
 * Runs the second step of a login. The fragment arguments carry an SMS mark and a list of user
 * profiles. It shows the first profile's username and lets the user pick another when there are
 * several, then sends that username, the typed password and the mark to the CAS login request. The
 * ST from a CAS result goes to a second Mier login, and on success the CAS tgc, nonce, expiry and
 * the Mier user data are stored before the user is routed onward. A CAS result carrying a reminder
 * shows a security tip screen first. The doSecurityTip and isContinueLogin flags then decide in
 * onResume whether to continue or to restart at the login input screen.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.activity.CommonDataSelectActivity;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.activity.SecurityTipActivity;
import com.mi.oa.activity.SplashActivity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.lib.common.util.SystemBarTintManager;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.login.RequestController;
import com.mi.oa.login.SecurityUtil;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CASLoginInfo;
import com.mi.oa.login.entity.CasSMSCodeVerificationInfo;
import com.mi.oa.login.entity.MierLoginInfo;
import com.mi.oa.message.LoginSuccessEvent;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.util.MiPushManager;
import com.mi.oa.util.StringUtil;
import com.mi.oa.widget.BottomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginFragmentSecond extends BaseFragment implements View.OnClickListener {

    private View mContentView;
    /**
     * Mirrors the password field's focus. Together with non-empty text it decides whether the
     * background is faded.
     */
    private boolean isLogin_emailPwdETFocused;
    private FrameLayout clearPwdFL;
    private ImageView icon_pwdIV;
    private EditText login_emailPwdET;
    private TextView login_emailTV;
    /**
     * False while the password is masked. refreshEyeView switches the transformation first and
     * then flips this flag.
     */
    private boolean mbDisplayFlg;
    private FrameLayout eyeFL;
    private ImageView eyeIV;
    private ProgressBar loadingPB;
    /**
     * Set by doCASLogin and cleared only by failure callbacks. While set, it blocks submit, clear
     * and the eye toggle, but not back or forget-password.
     */
    private boolean isInLogin;
    /**
     * Set only when the Mier login succeeds. go2NextPage navigates only once this is true.
     */
    private volatile boolean isMierLoginSuccess;
    /**
     * Set while the security tip screen is shown, so go2NextPage stays idle until onResume clears
     * it.
     */
    private volatile boolean doSecurityTip;
    private ImageView backgroundIV;
    private FrameLayout backFL;
    private FrameLayout forgetFL;
    private View submitRL;
    /**
     * Read from the "smsMark" argument. It is sent with the CAS login and passed to the password
     * reset page.
     */
    private String smsMark;
    /**
     * Read from the "userList" argument. After isArgValid passes, it holds at least one profile.
     */
    private List<CasSMSCodeVerificationInfo.UserProfile> userProfileList;
    /**
     * Set when the CAS reminder allows the login to continue. onResume uses it to choose between
     * moving on and restarting the login.
     */
    private boolean isContinueLogin;
    private static final int REQUEST_CODE_ACCOUNT_SELECT = 1;

    /**
     * Last background state applied, so refreshBackground animates only on a real change. It
     * starts false, meaning not faded.
     */
    private boolean isBlur;

    /**
     * isArgValid must run before initView, because initView reads smsMark and userProfileList,
     * which isArgValid fills in.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
            MIUIHelper.MIUISetStatusBarLightMode(getActivity(), true);
        }

        // When the arguments are invalid, isArgValid has already called finish and no views are
        // wired.
        if (isArgValid()) {
            setContentShown(true);
            initView();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_login_mobile_second, null);
        return mContentView;
    }

    /**
     * Finishes the fragment and returns false if the bundle is missing, the mark is empty, or the
     * profile list is null or empty. The list cast is unchecked, so a wrongly typed entry only
     * fails later when it is read.
     */
    private boolean isArgValid() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return false;
        }
        smsMark = bundle.getString("smsMark");
        userProfileList = (List<CasSMSCodeVerificationInfo.UserProfile>) bundle.getSerializable("userList");
        if (StringUtil.isEmpty(smsMark) || userProfileList == null || userProfileList.isEmpty()) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Binds the views and wires the text watcher, account picker, focus and touch handlers and
     * click listeners, then sets the initial input state.
     */
    private void initView() {
        backgroundIV = mContentView.findViewById(R.id.backgroundIV);
        loadingPB = mContentView.findViewById(R.id.loadingPB);
        eyeIV = mContentView.findViewById(R.id.eyeIV);
        eyeFL = mContentView.findViewById(R.id.eyeFL);
        submitRL = mContentView.findViewById(R.id.submitRL);
        icon_pwdIV = mContentView.findViewById(R.id.icon_pwdIV);
        clearPwdFL = mContentView.findViewById(R.id.clearPwdFL);
        backFL = mContentView.findViewById(R.id.backFL);
        forgetFL = mContentView.findViewById(R.id.forgetFL);
        login_emailPwdET = mContentView.findViewById(R.id.login_emailPwdET);
        login_emailTV = mContentView.findViewById(R.id.login_emailTV);

        login_emailPwdET.addTextChangedListener(new TextWatcher() {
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

        // The first profile is shown by default. isArgValid guarantees index 0 exists.
        login_emailTV.setText(userProfileList.get(0).getUsername());
        if (userProfileList.size() > 1) {
            // The bottom dialog lists at most three accounts, followed by a "more" entry
            List<BottomDialog.ListDialogData<CasSMSCodeVerificationInfo.UserProfile>> dataList = new ArrayList<>();
            for (int i = 0; i < userProfileList.size(); i++) {
                // With 5 profiles, indices 0 to 2 are added, then at i == 3 the "more" entry is
                // added and the loop stops, giving 4 rows. With exactly 3 profiles the loop ends
                // before i reaches 3, so no "more" row appears.
                if (i == 3) {
                    CasSMSCodeVerificationInfo.UserProfile more = new CasSMSCodeVerificationInfo.UserProfile(getString(R.string.tip_more)).localMore();
                    dataList.add(new BottomDialog.ListDialogData(more, more.getUsername()));
                    break;
                }
                CasSMSCodeVerificationInfo.UserProfile userProfile = userProfileList.get(i);
                dataList.add(new BottomDialog.ListDialogData(userProfile, userProfile.getUsername()));
            }

            View select_user = mContentView.findViewById(R.id.select_user);
            select_user.setVisibility(View.VISIBLE);
            select_user.setOnClickListener(v -> BottomDialog.showCommonBottomListDialog(getActivity(), dataList, data -> {
                // The "more" row opens CommonDataSelectActivity with every profile, and its choice
                // comes back through onActivityResult. Any other row sets the displayed username
                // directly.
                if (data.isLocalMore()) {
                    Intent intent = new Intent(getContext(), CommonDataSelectActivity.class);
                    intent.putExtra("title", getString(R.string.select_account));
                    List<CommonDataSelectActivity.SelectData> saveDataList = new ArrayList<>();
                    for (CasSMSCodeVerificationInfo.UserProfile userProfile : userProfileList) {
                        saveDataList.add(new CommonDataSelectActivity.SelectData(userProfile.getUsername(), userProfile));
                    }
                    intent.putExtra("dataList", (Serializable) saveDataList);
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNT_SELECT);
                } else {
                    login_emailTV.setText(data.getUsername());
                }
            }));
        }

        // Gaining focus may fade the background. Losing focus does not restore it here; the
        // background touch handler re-evaluates that.
        login_emailPwdET.setOnFocusChangeListener((v, hasFocus) -> {
            isLogin_emailPwdETFocused = hasFocus;
            if (hasFocus) {
                refreshBlurState();
            }
        });

        // Touching the background hides the keyboard, moves focus to baseLL so the password field
        // loses it, and recomputes the fade. Returning true consumes the touch.
        mContentView.findViewById(R.id.baseLL).setOnTouchListener((v, event) -> {
            hideKeyboard();
            mContentView.findViewById(R.id.baseLL).requestFocus();
            refreshBlurState();
            return true;
        });

        // Shows the keyboard on the password field 280 ms after setup, via a Handler on the
        // current thread's looper.
        new Handler().postDelayed(() -> showKeyboard(login_emailPwdET), 280);

        clearPwdFL.setOnClickListener(this);
        submitRL.setOnClickListener(this);
        eyeFL.setOnClickListener(this);
        backFL.setOnClickListener(this);
        forgetFL.setOnClickListener(this);

        // Applies the empty-field state at the start: disabled icon, hidden clear button and
        // disabled submit background.
        refreshInputView();
    }

    /**
     * The background fades while the password field is focused or holds text. It returns to full
     * opacity only when both are false.
     */
    private void refreshBlurState() {
        boolean shouldBlur = isLogin_emailPwdETFocused || !TextUtil.isEmpty(login_emailPwdET.getText().toString());
        refreshBackground(shouldBlur);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Fades the background image's alpha between 1.0 and 0.2 over 500 ms. The early return keeps
     * repeated calls from restarting the animation.
     */
    private void refreshBackground(boolean blur) {
        if (isBlur == blur) {
            return;
        }
        isBlur = blur;
        if (blur) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 1.0f, 0.2f);
            objectAnimator.setDuration(500);//动画时长
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 0.2f, 1.0f);
            objectAnimator.setDuration(500);//动画时长
            objectAnimator.start();
        }
    }


    /**
     * Despite its name, this toggles only the password field's focusability, so the field cannot
     * be edited while a request runs.
     */
    private void setAccountEnabled(boolean enabled) {
        login_emailPwdET.setFocusable(enabled);
        login_emailPwdET.setFocusableInTouchMode(enabled);
    }

    /**
     * Called after every text change and once at setup, so the icon, clear button and submit
     * background always follow whether the field is empty.
     */
    private void refreshInputView() {
        if (TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail_disable));
            clearPwdFL.setVisibility(View.GONE);
        } else {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail));
            clearPwdFL.setVisibility(View.VISIBLE);
        }

        if (checkInput()) {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
        } else {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
        }
    }

    private boolean checkInput() {
        return !StringUtil.isEmpty(login_emailPwdET.getText());
    }

    /**
     * When mbDisplayFlg is false the password becomes visible, otherwise it is masked again, and
     * the flag is then flipped. The cursor is moved back to the end of any existing text.
     */
    private void refreshEyeView() {
        if (!mbDisplayFlg) {
            login_emailPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_visible));
        } else {
            login_emailPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_invisible));
        }
        mbDisplayFlg = !mbDisplayFlg;
        // 密码选项在最后
        login_emailPwdET.postInvalidate();
        if (!TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            login_emailPwdET.setSelection(login_emailPwdET.getText().toString().length());
        }
    }


    /**
     * Opens the reset password page with the SMS mark and the trimmed username currently
     * displayed.
     */
    private void goToChanePassword() {
        Bundle bundle = new Bundle();
        bundle.putString("sms_mark", smsMark);
        bundle.putString("user_name", StringUtil.getTrimText(login_emailTV.getText()));
        bundle.putString("change_password_title", getResources().getString(R.string.login_reset_password));
        startNewModuleActivity("main", bundle, ResetPasswordFragmentSecond.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Submit starts a login only when a password is present and no request is running.
        if (v == submitRL) {
            if (checkInput() && !isInLogin) {
                doCASLogin();
            }
        } else if (v == clearPwdFL && !isInLogin) {
            login_emailPwdET.setText("");
        } else if (v == eyeFL && !isInLogin) {
            refreshEyeView();
        } else if (v == backFL) {
            hideKeyboard();
            finish();
        } else if (v == forgetFL) {
            goToChanePassword();
        }
    }

    /**
     * Enters the in-login state, then sends the trimmed displayed username and password with
     * smsMark to the CAS login.
     */
    private void doCASLogin() {
        changeLoginState(true);
        String account = StringUtil.getTrimText(login_emailTV.getText());
        String pwd = StringUtil.getTrimText(login_emailPwdET.getText());
        RequestController.casLogin(this, new NetRequestCallback<com.mi.oa.login.entity.BaseResult<CASLoginInfo>>() {
            @Override
            public void onSuccess(@NonNull com.mi.oa.login.entity.BaseResult<CASLoginInfo> result) {
                // The reminder is checked before isSuccess, so any result with a reminder goes to
                // doSecurityTip whatever its success flag. getData() is assumed non-null here.
                if (result.getData().getReminder() != null) {
                    doSecurityTip(result.getData());
                } else {
                    if (result.isSuccess()) {
                        doMierLogin(result.getData());
                    } else {
                        // Every failure path shows a message and calls changeLoginState(false),
                        // re-enabling input for a retry.
                        ToastUtil.showToast(getContext(), result.getMessage());
                        changeLoginState(false);
                    }
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getContext(), R.string.cas_login_failed);
                changeLoginState(false);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showToast(getContext(), R.string.cas_login_failed);
                changeLoginState(false);
                t.printStackTrace();
            }
        }, account, pwd, smsMark);
    }

    /**
     * Keeps the isInLogin flag, the password field's editability and the progress bar in step.
     */
    private void changeLoginState(boolean isInLogin) {
        this.isInLogin = isInLogin;
        setAccountEnabled(!isInLogin);
        loadingPB.setVisibility(isInLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Exchanges the ST from the CAS result for the Mier login. Only after that succeeds are the
     * CAS tgc, nonce and expiry time saved.
     */
    private void doMierLogin(CASLoginInfo info) {
        RequestController.loginMierBySt(this, new NetRequestCallback<com.mi.oa.netRequest.BaseResult<MierLoginInfo>>() {
            @Override
            public void onSuccess(@NonNull com.mi.oa.netRequest.BaseResult<MierLoginInfo> result) {
                if (result.isSuccess()) {
                    // The flag must be set before processMierLogin, because processMierLogin ends
                    // in go2NextPage, which checks it.
                    isMierLoginSuccess = true;
                    SecurityUtil.saveCASInfo(info.getTgc(), "login_cas_tgc");
                    SecurityUtil.saveCASInfo(info.getNonce(), "login_cas_nonce");
                    SecurityUtil.saveCASInfo(String.valueOf(info.getTgcExpireTime()), "login_cas_expire_time");
                    processMierLogin(result.getData());
                } else {
                    ToastUtil.showToast(getContext(), result.getMessage());
                    changeLoginState(false);
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getContext(), R.string.oa_login_failed);
                changeLoginState(false);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showToast(getContext(), R.string.oa_login_failed);
                changeLoginState(false);
                t.printStackTrace();
            }
        }, info.getSt());
    }


    /**
     * Stores the Mier user fields with UserAuthService.merge, derives the AES values from s,
     * registers push, saves the username preference and clears the lock input error count. It then
     * navigates and posts LoginSuccessEvent(1).
     */
    private void processMierLogin(MierLoginInfo data) {
        hideKeyboard();
        // 用户密码登录（密码登录，mi 账号登陆）
        UserAuthService.getInstance().merge("login_mail", "true");

        UserAuthService.getInstance().merge("login_uid", data.getUid());
        UserAuthService.getInstance().merge("login_auth", data.getAuth());
        UserAuthService.getInstance().merge("login_s", data.getS());
        UserAuthService.getInstance().merge("login_name", data.getUsername());
        UserAuthService.getInstance().merge("real_name", data.getRealname());

        // Employees are stored as TYPE_EMP and everyone else as TYPE_PARTNER, in both cases as the
        // enum name.
        String userType = (data.isEmp() ? CommonConstants.USER_TYPE.TYPE_EMP : CommonConstants.USER_TYPE.TYPE_PARTNER).name();
        UserAuthService.getInstance().merge("user_type", userType);

        if (!TextUtil.isEmpty(data.getS())) {
            String s = data.getS();
            String aesKey = "";
            String aesIv = "";
            // AES key and IV are the first and last 16 characters of the session value
            if (s.length() >= 16) {
                // For a 40-character s, the key is characters 0 to 15 and the IV is characters 24
                // to 39. For exactly 16 characters both are the same string. Shorter values store
                // neither.
                aesKey = s.substring(0, 16);
                aesIv = s.substring(s.length() - 16);
                UserAuthService.getInstance().merge("login_aes_key", aesKey);
                UserAuthService.getInstance().merge("login_aes_iv", aesIv);
            }
        }
        MiPushManager.registerMiPush();
        Utils.Preference.setStringPref(BaseApplication.getContext(), "email_username_pref_key", data.getUsername());
        Utils.Preference.removePref(getActivity(), CommonConstants.Login.getLockInputErrorCount());
        // Navigation runs before the event is posted. If a security tip is still showing,
        // go2NextPage returns and the onResume that follows does the navigation.
        go2NextPage();
        EventBus.getDefault().post(
                new LoginSuccessEvent(1));

    }

    /**
     * Only the account picker's result is handled, and it only changes the displayed username.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_ACCOUNT_SELECT == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            CasSMSCodeVerificationInfo.UserProfile userProfile = (CasSMSCodeVerificationInfo.UserProfile) data.getSerializableExtra("selectedData");
            if (userProfile != null) {
                login_emailTV.setText(userProfile.getUsername());
            }
        }
    }

    /**
     * Does nothing while a security tip is pending or before the Mier login succeeds. With no
     * saved gesture pattern it opens GestureSetFragment. Otherwise it opens SplashActivity when
     * neither isMiAccountLogin nor isPAccountLogin holds, and MainMiliaoActivity when either does.
     * It then finishes.
     */
    private void go2NextPage() {
        if (doSecurityTip) {
            return;
        }
        if (isMierLoginSuccess) {
            String gesturePwd = Utils.Preference.getStringPref(getActivity(),
                    CommonConstants.Login.getLockPatternNumberList(getActivity()), "");

            if (TextUtils.isEmpty(gesturePwd)) {
                startNewModuleActivity("main", new Bundle(),
                        GestureSetFragment.class.getName());
            } else {
                if (!UserAuthService.getInstance().isMiAccountLogin() && !UserAuthService.getInstance().isPAccountLogin()) {
                    startActivity(new Intent(getActivity(),
                            SplashActivity.class));
                } else {
                    startActivity(new Intent(getActivity(),
                            MainMiliaoActivity.class));
                }
            }
            finish();
        }
    }

    /**
     * The flag is set before the Mier login starts, so a quick success cannot navigate while the
     * tip is still showing. When continuing is allowed, the Mier login runs while the tip activity
     * is displayed.
     */
    private void doSecurityTip(CASLoginInfo info) {
        doSecurityTip = true;
        CASLoginInfo.SecurityTip tip = info.getReminder();
        if (tip.isContinueLogin()) {
            isContinueLogin = true;
            doMierLogin(info);
        }
        Intent intent = new Intent(getContext(), SecurityTipActivity.class);
        intent.putExtra("tipList", (Serializable) tip.getContent());
        startActivity(intent);
    }

    /**
     * Back from the tip screen, the flag is cleared. If continuing was allowed, go2NextPage
     * navigates now if the Mier login has already succeeded; otherwise processMierLogin will
     * navigate when it finishes. If not, the fragment finishes and the login restarts at
     * LoginInputActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (doSecurityTip) {
            doSecurityTip = false;
            if (isContinueLogin) {
                go2NextPage();
            } else {
                finish();
                startActivity(new Intent(getContext(), LoginInputActivity.class));
            }
        }
    }
}
