/*
 * Runs a password login screen against the account SDK, with a captcha path and a second-step
 * token path, then confirms the session with the app's own server before it opens the next screen.
 * A STAGE value decides which input rows are visible, using the table that initStageViewStatus
 * fills. For that reason initView must run before the table is built, and setupStage must run
 * after it. A login click checks the input, locks the fields, sets isInLogin, waits on the SDK
 * future inside an AsyncTask, and turns each SDK exception into a toast or a stage change. On
 * success the account values go into UserAuthService and checkUser asks the server. Code 1 leads
 * to gotoNext, and any other outcome blanks those values again.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.SystemBarTintManager;
import com.mi.oa.lib.common.util.Utils.Preference;
import com.mi.oa.message.LoginSuccessEvent;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.MiPushManager;
import com.mi.oa.util.MierMainHelper;
import com.mi.oa.util.UserEncryptionUtil;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views. onClick works out which view was tapped by
 * comparing identity against the view fields.
 */
public class MiliaoLoginInputFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MiliaoLoginInputFragment.class.getSimpleName();
    /**
     * Static and assigned in onActivityCreated before any login can start. Every params builder in
     * this class reads it as the service id.
     */
    private static String SID;
    /**
     * Compared against the request code in onActivityResult. Both the OK result and any other
     * result for this code move the screen to DONE.
     */
    private static final int REQUEST_NOTIFICATION_LOGIN = 1;

    private View mContentView;
    private Context mContext;
    private Handler mHandler;
    private LinearLayout baseLL;
    private ImageView backgroundIV, icon_accountIV, icon_pwdIV ,eyeIV;
    /**
     * The background state that was last applied. refreshBackground compares against it so an
     * animation starts only when the state actually changes.
     */
    private boolean isBlur;
    /**
     * The focus listeners set this flag when the field gains focus and clear it when it loses
     * focus. refreshBlurState reads it.
     */
    private boolean isLogin_accountETFocused;
    private boolean isLogin_verifyETFocused;
    private TextView loginTV;
    private FrameLayout backFL, clearAccountFL, eyeFL , clearPwdFL;
    private ScrollView mRoot;
    /**
     * Set when the layout bottom rises by more than 100 px, as when a soft keyboard opens. Cleared
     * when the bottom drops back by more than 100 px.
     */
    private boolean scrollFlag = false;
    private EditText pwdEt;
    private EditText uidEt;
    private ProgressBar loadingPB;
    private EditText captchaEt;
    private EditText step2Et;
    private ImageView captchaIv;
    private View userNameView;
    private View userPwdView;
    private View userCaptchaView;
    private View userStep2View;
    private View loginBtn;

    /**
     * For each stage, maps every managed row to VISIBLE or GONE. initStageViewStatus fills it and
     * setupStage applies it.
     */
    private EnumMap<STAGE, HashMap<View, Integer>> visibility = new EnumMap<STAGE, HashMap<View, Integer>>(STAGE.class);
    private EnumMap<STAGE, HashMap<View, Boolean>> enabled = new EnumMap<STAGE, HashMap<View, Boolean>>(STAGE.class);

    /**
     * The last account text captured by login or fakeLogin. setTestAuth reads this field, so
     * fakeLogin assigns it first.
     */
    private String userid = "";

    private AccountInfo accountInfo;
    /**
     * The current stage. validInput, login and loginNormal each branch on it.
     */
    private STAGE stage = STAGE.NORMAL;
    /**
     * True from the moment the form is locked until the SDK task finishes or checkUser gets a
     * reply. While it is true, onClick ignores taps on the login button and the eye button.
     */
    private boolean isInLogin;
    /**
     * True while the password is shown as plain text. Only refreshEyeView flips it.
     */
    private boolean mbDisplayFlg = false;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_miliao_login, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The translucent bar flags exist only from KitKat onward. The bars are tinted transparent
        // and switched to light mode so the background image shows beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
            MIUIHelper.MIUISetStatusBarLightMode(getActivity(), true);
        }
        setContentShown(true);
        // initView looks up the row views, and initStageViewStatus then uses those views as map
        // keys. setupStage(NORMAL) needs that table to already hold an entry for NORMAL.
        initView();
        SID = "mi_miren";
        initData();
        initStageViewStatus();
        setupStage(STAGE.NORMAL);
        MiAccountManager accountManager = MiAccountManager.get(mContext);
        accountManager.setUseLocal();
    }

    @Override
    public void onResume() {
        super.onResume();
     }

    private void initView() {
        baseLL = (LinearLayout) mContentView.findViewById(R.id.baseLL);
        backgroundIV = (ImageView) mContentView.findViewById(R.id.backgroundIV);
        icon_accountIV = (ImageView) mContentView.findViewById(R.id.icon_accountIV);
        icon_pwdIV = (ImageView) mContentView.findViewById(R.id.icon_pwdIV);
        eyeIV = (ImageView) mContentView.findViewById(R.id.eyeIV);
        clearAccountFL = (FrameLayout) mContentView.findViewById(R.id.clearAccountFL);
        eyeFL = (FrameLayout) mContentView.findViewById(R.id.eyeFL);
        clearPwdFL = (FrameLayout) mContentView.findViewById(R.id.clearPwdFL);
        loginTV = (TextView) mContentView.findViewById(R.id.loginTV);
        loadingPB = (ProgressBar) mContentView.findViewById(R.id.loadingPB);
        mRoot = (ScrollView) mContentView.findViewById(R.id.root_scroll);
        userNameView = mContentView.findViewById(R.id.login_account_name_view);
        userPwdView = mContentView.findViewById(R.id.login_account_pwd_view);
        userCaptchaView = mContentView.findViewById(R.id.login_account_capach_view);
        userStep2View = mContentView.findViewById(R.id.login_account_safe_token_view);
        captchaIv = (ImageView) userCaptchaView.findViewById(R.id.iv_captcha);
        loginBtn = mContentView.findViewById(R.id.login_miliao_button);
        backFL = (FrameLayout) mContentView.findViewById(R.id.backFL);
        captchaEt = (EditText) mContentView.findViewById(R.id.login_account_captcha);
        step2Et = (EditText) mContentView.findViewById(R.id.login_safe_token);
        uidEt = (EditText) mContentView.findViewById(R.id.login_account_name);
        pwdEt = (EditText) mContentView.findViewById(R.id.login_account_password);

        // The saved username is filled in before the text watchers are attached. As a result this
        // setText neither writes the preference back nor calls refreshInputView. The icons are set
        // by the explicit refresh at the end of initView instead.
        if(!TextUtil.isEmpty(Preference.getStringPref(mContext, "miliao_username_pref_key", ""))) {
            uidEt.setText(Preference.getStringPref(mContext, "miliao_username_pref_key", ""));
            uidEt.setSelection(uidEt.getText().toString().length());
        }

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every password edit updates the field icon, the visibility of the clear button
                // and the background of the login button.
                refreshInputView();
            }
        });

        uidEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The username is saved on every edit, clearing included. Emptying the field
                // therefore stores an empty value, and the next launch skips the prefill.
                Preference.setStringPref(mContext, "miliao_username_pref_key", uidEt.getText().toString());
                refreshInputView();
            }
        });

        uidEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both focus listeners refresh the blur only when a field gains focus. Losing
                // focus is handled by the baseLL touch handler, which moves focus away and then
                // refreshes.
                isLogin_accountETFocused = hasFocus;
                if (hasFocus) {
                    refreshBlurState();
                }
            }
        });

        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isLogin_verifyETFocused = hasFocus;
                if (hasFocus) {
                    refreshBlurState();
                }
            }
        });

        baseLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the background hides the keyboard and takes focus away from both
                // fields, so both focus flags drop. It then recomputes the blur. Returning true
                // consumes the touch.
                hideKeyboard();
                baseLL.requestFocus();
                refreshBlurState();
                return true;
            }
        });

        backFL.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        captchaIv.setOnClickListener(this);
        clearAccountFL.setOnClickListener(this);
        eyeFL.setOnClickListener(this);
        clearPwdFL.setOnClickListener(this);
        mContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int scrollDist = 0;
                // how far the bottom moved up, e.g. when the soft keyboard opens
                int height = oldBottom - bottom;
                // The 100 px threshold ignores small layout shifts. Example: oldBottom 1920 and
                // bottom 1100 give a height of 820, which passes the threshold and marks the
                // keyboard as open.
                if(height > 100){
                    scrollFlag = true;
                    LogUtil.d(TAG, "height=" + height);
                    // This is the bottom edge of the login button, plus its top margin, plus 15 dp
                    // of spacing, all in pixels. _yuLeftBottom is the screen space left below that
                    // edge.
                    int yLeftBottom = (int) loginBtn.getY() + loginBtn.getHeight() + ((LinearLayout.LayoutParams)loginBtn.getLayoutParams()).topMargin + DensityUtils.dip2px(getActivity(), 15);
                    int _yuLeftBottom = Device.DISPLAY_HEIGHT - yLeftBottom;
                    LogUtil.d(TAG, "loginButtonBottomHeight=" + _yuLeftBottom);
                    // The view scrolls only by the amount the keyboard covers beyond that free
                    // space. Example: a button bottom of 1605 on a display 1920 tall leaves 315 px
                    // free. A height of 820 then scrolls 505 px; a height of 300 does not scroll
                    // at all.
                    if (height > _yuLeftBottom) {
                        scrollDist = height-_yuLeftBottom;
                    }
                    LogUtil.d(TAG, "scrollDistFinal=" + scrollDist);
                    final int scrollDistFinal = scrollDist;
                    // Posting the scroll lets it run after the current layout pass has finished,
                    // so it uses the new size.
                    mRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            mRoot.smoothScrollBy(0, scrollDistFinal);
                        }
                    });
                }
                else if(height < -100){
                    scrollFlag = false;
                }
            }
        });
        // Sets the icons and the blur for any prefilled username before the user types anything.
        refreshInputView();
        refreshBlurState();
    }

    /**
     * The background is dimmed while either field has focus, or while either field holds text even
     * without focus. Only when neither field has focus and both are empty does the full background
     * come back.
     */
    private void refreshBlurState() {
        boolean shouldBlur = false;
        if (isLogin_accountETFocused || isLogin_verifyETFocused) {
            shouldBlur = true;
        } else {
            String userName = uidEt.getText().toString();
            String pwd = pwdEt.getText().toString();
            if  (!TextUtil.isEmpty(userName) || !TextUtil.isEmpty(pwd)) {
                shouldBlur = true;
            }
        }

        refreshBackground(shouldBlur);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Returning early avoids restarting the animation when the state has not changed. Otherwise
     * alpha animates from 1 to 0.2 when blurring, or from 0.2 back to 1, over 500 ms.
     */
    private void refreshBackground(boolean blur) {
        if (this.isBlur == blur) return ;
        this.isBlur = blur;
        if (blur) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 1f, 0.2f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 0.2f, 1f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    /**
     * Each field gets an enabled or disabled icon and a visible or hidden clear button. The login
     * button only changes its background here and stays clickable; onClick checks the input again.
     */
    private void refreshInputView() {
        String pwd = pwdEt.getText().toString();
        String userName = uidEt.getText().toString();
        if (TextUtil.isEmpty(userName)) {
            icon_accountIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_miid_disable));
            // INVISIBLE, rather than GONE, keeps the button's space, so the row does not shift
            // while the user types.
            clearAccountFL.setVisibility(View.INVISIBLE);
        } else {
            icon_accountIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_miid));
            clearAccountFL.setVisibility(View.VISIBLE);
        }
        if (TextUtil.isEmpty(pwd)) {
            icon_pwdIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_mail_disable));
            clearPwdFL.setVisibility(View.INVISIBLE);
        } else {
            icon_pwdIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_mail));
            clearPwdFL.setVisibility(View.VISIBLE);
        }
        if (checkAccountAndPwdInput()) {
            loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
        } else {
            loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
        }
    }

    /**
     * True only when both the account and the password are non-empty. The captcha field and the
     * token field are not considered here.
     */
    private boolean checkAccountAndPwdInput() {
        String pwd = pwdEt.getText().toString();
        String userName = uidEt.getText().toString();
        return !TextUtil.isEmpty(userName) && !TextUtil.isEmpty(pwd);
    }

    // 密码显示与隐藏
    private void refreshEyeView() {
        // When the flag is false the password is currently masked, so this branch reveals it and
        // shows the visible-eye icon. The flag is flipped after the branch runs.
        if(!mbDisplayFlg){//显示  
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            eyeIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_pw_visible));
        }else{  
            pwdEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            eyeIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_pw_invisible));
        }  
        mbDisplayFlg = !mbDisplayFlg;  
        pwdEt.postInvalidate();  
        // 切换后将EditText光标置于末尾  
        pwdEt.setSelection(pwdEt.getText().toString().length());
    }

    /**
     * Turning off focusability stops the field from being edited while a login is running, and the
     * clear button is disabled as well. The text itself is left unchanged.
     */
    private void setAccountEnabled(boolean enabled) {
        uidEt.setFocusable(enabled);
        uidEt.setFocusableInTouchMode(enabled);
        clearAccountFL.setEnabled(enabled);
    }

    private void setPasswordEnabled(boolean enabled) {
        pwdEt.setFocusable(enabled);
        pwdEt.setFocusableInTouchMode(enabled);
        clearPwdFL.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Going back finishes the host activity directly; this fragment does nothing else on the
        // way out.
        if (v == backFL) {
            getActivity().finish();
        }  else if (v == loginBtn && !isInLogin) {
            // Debug builds skip the SDK and the both-fields check. fakeLogin still runs validInput
            // before it does anything.
            if (BaseApplication.DEBUG) {
                fakeLogin();
            } else {
                if (checkAccountAndPwdInput()) {
                    login();
                }
            }
        } else if (v == captchaIv) {
            // Passing null tells onNeedCaptcha to reload the image from the URL stored on
            // captchaIv's tag. The image sits inside a row that is visible only in CAPTCHA stage.
            onNeedCaptcha(null);
        } else if (v == eyeFL && !isInLogin) {
            refreshEyeView();
        } else if (v == clearPwdFL) {
            // setText("") fires the text watcher, so the icons and the button background update.
            // Clearing the account field also stores an empty username.
            pwdEt.setText("");
        } else if (v == clearAccountFL) {
            uidEt.setText("");
        }
    }

    /**
     * Uses the same prelude as login. It then writes auth values built from the typed account
     * through setTestAuth and goes straight to the server check. checkUser's callbacks unlock the
     * form again.
     */
    private void fakeLogin() {
        userid = uidEt.getText().toString();
        String psd = pwdEt.getText().toString();
        if (!TextUtil.isEmpty(userid)) {
            Preference.setStringPref(mContext, "miliao_username_pref_key", userid);
        }

        if (!validInput()) {
            return;
        }
        setAccountEnabled(false);
        setPasswordEnabled(false);
        loadingPB.setVisibility(View.VISIBLE);
        isInLogin = true;
        setTestAuth();
        checkUser();
    }

    /**
     * In STEP2 only the token field is checked. In every other stage the account is checked first
     * and then the password. Each failure shows a toast and returns false; the captcha text is
     * never checked here.
     */
    private boolean validInput() {
        if (stage == STAGE.STEP2) {
            String code = step2Et.getText().toString();
            if (TextUtil.isEmpty(code)) {
                MiToast.show(mContext, "安全令牌不能为空", Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            // This local shadows the userid field and leaves the field unchanged.
            String userid = uidEt.getText().toString();
            String psd = pwdEt.getText().toString();

            if (TextUtil.isEmpty(userid)) {
                MiToast.show(mContext, "账号不能为空", Toast.LENGTH_SHORT);
                return false;
            }
            if (TextUtil.isEmpty(psd)) {
                MiToast.show(mContext, "密码不能为空", Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    private void login() {
        userid = uidEt.getText().toString();
        String psd = pwdEt.getText().toString();
        // The username is saved before validation, so it is kept even when this attempt is
        // rejected.
        if (!TextUtil.isEmpty(userid)) {
            Preference.setStringPref(mContext, "miliao_username_pref_key", userid);
        }

        if (!validInput()) {
            return;
        }

        // The form is locked and isInLogin set before any async work starts. The onPostExecute of
        // both login tasks undoes all three.
        setAccountEnabled(false);
        setPasswordEnabled(false);
        loadingPB.setVisibility(View.VISIBLE);
        isInLogin = true;
        // Only onNeedStep2 switches the stage to STEP2, and it also places the parameters on
        // step2Et's tag. That tag is what loginStep2 reads.
        if (stage == STAGE.STEP2) {
            loginStep2();
        } else {
            loginNormal();
        }
    }

    private void loginStep2() {
        // The tag holds the user id, the step-one token and the meta data from the earlier
        // verification error. The new params copy them and add the code the user typed.
        Step2LoginParams oldParam = (Step2LoginParams) step2Et.getTag();
        Step2LoginParams param = new Step2LoginParams.Builder()
                .setUserId(oldParam.userId)
                .setServiceId(SID)
                .setStep1Token(oldParam.step1Token)
                .setMetaLoginData(oldParam.metaLoginData)
                .setStep2code(step2Et.getText().toString())
                .build();

        // The controller hands back a future at once. The AsyncTask below blocks on get() off the
        // main thread.
        final MiPassportLoginFuture.Step2LoginFuture future = MiPassportUIController.get(mContext).loginByStep2(param, null);
        new AsyncTask<Void, Void, AccountInfo>() {
            private ProgressDialog progressDialog;
            private ExecutionException e;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AccountInfo doInBackground(Void... params) {
                AccountInfo accountInfo = null;
                try {
                    // If the wait is interrupted, both the result and the stored exception stay
                    // null. onLoginSuccess(null) then returns straight away, with no message
                    // shown.
                    accountInfo = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    // The failure is kept in a field so that onPostExecute, on the main thread,
                    // can interpret it.
                    this.e = e;
                }
                return accountInfo;
            }

            @Override
            protected void onPostExecute(AccountInfo result) {
                // The UI is restored before branching, so every outcome, success or error, unlocks
                // the form.
                setAccountEnabled(true);
                setPasswordEnabled(true);
                loadingPB.setVisibility(View.INVISIBLE);
                isInLogin = false;
                if (this.e == null) {
                    onLoginSuccess(result);
                }else {
                    try {
                        // The catch clauses below map each typed exception thrown from here to a
                        // toast or a stage change.
                        future.interpretExecutionException(e);
                    } catch (InvalidCredentialException e) { //密码不对 need captcha
                        // A rejected credential that comes with a captcha URL switches the screen
                        // to CAPTCHA stage. Without a URL, only an error toast is shown.
                        if (e.getCaptchaUrl() != null) {
                            onNeedCaptcha(e.getCaptchaUrl());
                            showText("需要输入图形验证码");
                        } else {
                            showText("用户名或密码错误");
                        }
                    } catch (InvalidResponseException ex) {
                        ex.printStackTrace();
                        showText("服务器错误");
                    } catch (IOException e) {
                        showText("网络错误");
                    } catch (InvalidUserNameException e) {
                        showText("用户名不正确");
                    } catch (AccessDeniedException e) {
                        showText("服务器拒绝访问");
                    } catch (IllegalDeviceException e) {
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (RemoteException e) {
                        showText("系统远程服务错误");
                    } catch (InvalidStep2codeException e) {
                        showText("安全令牌错误");
                    }
                }
            }
        }.execute();
    }

    private void loginNormal() {
        // The captcha text and its ick are sent only in CAPTCHA stage, and are null otherwise. The
        // ick comes from captchaEt's tag, which the image task in onNeedCaptcha sets.
        String captcha = stage == STAGE.CAPTCHA ? captchaEt.getText().toString() : null;
        String captchaIck = stage == STAGE.CAPTCHA ? (String) captchaEt.getTag() : null;
        PasswordLoginParams param = new PasswordLoginParams.Builder().setUserId(uidEt.getText().toString())
                .setPassword(pwdEt.getText().toString())
                .setServiceId(SID)
                .setCaptCode(captcha)
                .setCaptIck(captchaIck)
                .build();

        final MiPassportLoginFuture.PasswordLoginFuture future = MiPassportUIController.get(mContext).loginByPassword(param, null);
        new AsyncTask<Void, Void, AccountInfo>() {
            private ProgressDialog progressDialog;
            private ExecutionException e;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AccountInfo doInBackground(Void... params) {
                AccountInfo accountInfo = null;
                try {
                    accountInfo = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    this.e = e;
                }
                return accountInfo;
            }

            @Override
            protected void onPostExecute(AccountInfo result) {
                setAccountEnabled(true);
                setPasswordEnabled(true);
                loadingPB.setVisibility(View.INVISIBLE);
                isInLogin = false;
                // A null exception means get() returned normally. onLoginSuccess still ignores a
                // null result.
                if (this.e == null) {
                    onLoginSuccess(result);
                }else {
                    try {
                        future.interpretExecutionException(e);
                    } catch (InvalidCredentialException e) { //密码不对 need captcha
                        if (e.getCaptchaUrl() != null) {
                            onNeedCaptcha(e.getCaptchaUrl());
                            showText("需要输入图形验证码");
                        } else {
                            showText("用户名或密码错误");
                        }
                    } catch (NeedCaptchaException e1) { //need captcha
                        // Loads the captcha image and shows the captcha row, so the next click
                        // sends the typed captcha through loginNormal.
                        onNeedCaptcha(e1.getCaptchaUrl());
                        showText("需要输入图形验证码");
                    } catch (NeedNotificationException e3) { // need notification
                        onNeedNotification(e3);
                        showText("需要安全验证");
                    } catch (NeedVerificationException e) { // need step2 二次登录
                        MetaLoginData metaLoginData = e.getMetaLoginData();
                        String step1Token = e.getStep1Token();
                        String userId = e.getUserId();
                        onNeedStep2(metaLoginData, step1Token, userId);
                        showText(mContext.getString(R.string.login_sms_hint));
                    } catch (InvalidResponseException | IOException ex) {
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (InvalidUserNameException e) {
                        showText("用户名不正确");
                    } catch (AccessDeniedException | IllegalDeviceException | RemoteException e) {
                        showText(mContext.getString(R.string.login_servererror_hint));
                    }
                }
            }
        }.execute();
    }

    /**
     * A null account does nothing. Otherwise the values are stored and the server check starts. In
     * parallel the account is registered with the account manager, whose callback resets the stage
     * to NORMAL. This code does not fix which of the two replies arrives first.
     */
    private void onLoginSuccess(final AccountInfo accountInfo) {
        if (null == accountInfo) {
            return ;
        }

        setAuth(accountInfo);
        checkUser();

        MiPassportLoginFuture.AddOrUpdateUICallback callback = new com.xiaomi.passport.uicontroller.MiPassportLoginFuture.AddOrUpdateUICallback() {
            @Override
            protected void call(MiPassportLoginFuture.AddOrUpdateAccountFuture future) {
                String wlf = String.format("userId=%s\nsid=%s\nserviceToken=%s\nsecurity=%s",
                        accountInfo.getUserId(),
                        accountInfo.getServiceId(),
                        accountInfo.getServiceToken(),
                        accountInfo.getSecurity());
                // Returning to NORMAL hides the captcha and token rows once the account manager
                // has been updated.
                setupStage(STAGE.NORMAL);
            }
        };
        MiPassportUIController.get(mContext).addOrUpdateAccountManager(accountInfo, callback);
    }

    private void onReallyLoginSuccess() {
        gotoNext();
    }

    /**
     * A failed server check returns the screen to NORMAL and blanks every stored login value, so
     * no partial session is left behind.
     */
    private void onReallyLoginFail() {
        setupStage(STAGE.NORMAL);
        clearMiAccountLoginStatus();
    }

    /**
     * Stores the raw id, the two encrypted forms and the service token. Setting login_mail to
     * "false" makes gotoNext choose MainMiliaoActivity.
     */
    private void setAuth(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        String userId = accountInfo.getUserId();
        UserAuthService.getInstance().merge("login_mail", "false");
        String encryCUserId = UserEncryptionUtil.getEncryptCUserId(userId);
        String encryMUserId = UserEncryptionUtil.getEncryptMUserId(userId);

        UserAuthService.getInstance().merge("login_miliao_cuserid", encryCUserId);
        UserAuthService.getInstance().merge("login_miliao_muserid", encryMUserId);
        UserAuthService.getInstance().merge("login_miliao_ruserid", userId);
        UserAuthService.getInstance().merge("login_miliao_auth", accountInfo.getServiceToken());
        UserAuthService.getInstance().merge("login_name", userId);
        LogUtil.d(TAG, "米聊登陆成功！ " + "miuserId=" + userId);
    }

    /**
     * Blanks the same six keys that setAuth and setTestAuth write.
     */
    private void clearMiAccountLoginStatus() {
        UserAuthService.getInstance().merge("login_mail", "");

        UserAuthService.getInstance().merge("login_miliao_auth", "");
        UserAuthService.getInstance().merge("login_miliao_ruserid", "");
        UserAuthService.getInstance().merge("login_miliao_cuserid", "");
        UserAuthService.getInstance().merge("login_miliao_muserid", "");
        UserAuthService.getInstance().merge("login_name", "");
    }

    /**
     * Writes the typed id into the id keys, along with a fixed auth token, so that checkUser can
     * run without an SDK login. login_mail is set to "false" just as setAuth does.
     */
    private void setTestAuth() {
        UserAuthService.getInstance().merge("login_mail", "false");
        String encryCUserId = UserEncryptionUtil.getEncryptCUserId(userid);
        String encryMUserId = UserEncryptionUtil.getEncryptMUserId(userid);
        UserAuthService.getInstance().merge("login_miliao_cuserid", userid);
        UserAuthService.getInstance().merge("login_miliao_muserid", userid);
        UserAuthService.getInstance().merge("login_miliao_ruserid", userid);
        UserAuthService.getInstance().merge("login_miliao_auth", "11111");
        UserAuthService.getInstance().merge("login_name", userid);
    }

    /**
     * After 500 ms on the main thread, sets the push alias to the stored login name. This happens
     * only if a push registration id already exists; nothing is retried when it does not.
     */
    private void initMiPushSet() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!TextUtil.isEmpty(MiPushClient.getRegId(mContext))) {
                    String loginName = UserAuthService.getInstance().getUserAuth().get("login_name");
                    MiPushClient.setAlias(mContext, loginName, null);
                }
            }
        }, 500);
    }

    /**
     * Posts to the check-auth URL with an empty header map, tagged with TAG. Code 1 in the reply
     * leads to gotoNext. Any other code, a parse error or a network error ends in
     * onReallyLoginFail.
     */
    private void checkUser() {
        LogUtil.d(TAG, "checkUser");
        String url = MainApiHelper.getUrlLoginCheckauth();
        HashMap<String, String> headers = new HashMap<String, String>();
        VolleyRequest.requestPost(mContext, url, TAG, headers, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                isInLogin = false;
                setAccountEnabled(true);
                setPasswordEnabled(true);
                loadingPB.setVisibility(View.INVISIBLE);
                LogUtil.d(TAG, jsonObject.toString());
                try {
                    // The server's msg is shown on every reply, success included. getString and
                    // getInt throw when a key is missing, which sends the flow to the catch branch
                    // and counts as a failure.
                    MiToast.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        onReallyLoginSuccess();
                    } else {
                        handleCodeError(jsonObject);
                        onReallyLoginFail();
                    }
                } catch (Exception e) {
                    handleError(e);
                    MiToast.show(mContext, R.string.login_checkfailed, Toast.LENGTH_SHORT);
                    onReallyLoginFail();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                isInLogin = false;
                setAccountEnabled(true);
                setPasswordEnabled(true);
                loadingPB.setVisibility(View.INVISIBLE);
                // Only the error handling needs the fragment to be attached. onReallyLoginFail
                // runs either way.
                if (getActivity() != null && isAdded()) {
                    handleVolleyError(volleyError);
                }
                onReallyLoginFail();
            }
        });
        // Runs as soon as the request is queued, not when the response arrives.
        MierMainHelper.getInstance().statisticStartApp(getActivity());
    }

    /**
     * The stored params carry everything except the code, which loginStep2 adds from the input
     * field.
     */
    private void onNeedStep2(MetaLoginData metaLoginData, String step1Token, String userId) {
        Step2LoginParams param = new Step2LoginParams.Builder()
                .setUserId(userId)
                .setServiceId(SID)
                .setStep1Token(step1Token)
                .setMetaLoginData(metaLoginData)
                .build();
        step2Et.setTag(param);
        setupStage(STAGE.STEP2);
    }

    private void onNeedNotification(NeedNotificationException e) {
    }

    private void onNeedCaptcha(String captchaUrl) {
        // A null argument means reload, using the URL saved earlier. A non-null URL from the SDK
        // is saved, but one that does not start with http is replaced by an empty string first.
        if (captchaUrl == null) {
            captchaUrl = (String) captchaIv.getTag();
        } else {
            if (!captchaUrl.startsWith("http")) {
                captchaUrl = "";
            }
            captchaIv.setTag(captchaUrl);
        }
        if (captchaUrl == null) {
            throw new IllegalStateException("not here");
        }
        // The stage switches before the image arrives, so the captcha row appears with whatever
        // image it held before.
        setupStage(STAGE.CAPTCHA);
        final String url = captchaUrl;
        new AsyncTask<Void, Void, Pair<Bitmap, String>>() {
            @Override
            protected Pair<Bitmap, String> doInBackground(Void... params) {
                // Fetches the image and its ick over the network off the main thread.
                return XMPassport.getCaptchaImageAndIck(url);
            }

            @Override
            protected void onPostExecute(Pair<Bitmap, String> result) {
                // A null result leaves the previous image and the previous ick in place.
                if (result == null) {
                    return;
                }
                captchaIv.setImageBitmap(result.first);
                // loginNormal reads this tag as the ick when it builds the captcha login params.
                captchaEt.setTag(result.second);
            }
        }.execute();
    }

    private void showText(String msg) {
        MiToast.show(mContext, msg, Toast.LENGTH_SHORT);
    }
    /**
     * Opens LoginInputActivity with a slide animation and finishes the current activity.
     */
    private void switchToEmailLogin() {

        startActivity(new Intent(mContext, LoginInputActivity.class));
        getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
        getActivity().finish();
    }
    /**
     * Each value selects one row of the visibility table. NOTIFICATION and DONE hide the password
     * row and the login button.
     */
    private enum STAGE {
        NORMAL,
        CAPTCHA,
        STEP2,
        NOTIFICATION,
        DONE,
    }

    /**
     * Any table value other than VISIBLE is applied as GONE, and views missing from the table are
     * left as they are. Every stage needs an entry; initStageViewStatus provides one for all five.
     */
    private void setupStage(STAGE stage) {
        this.stage = stage;
        for (View view : visibility.get(stage).keySet()) {
            view.setVisibility(visibility.get(stage).get(view) == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    private void gotoNext() {
        // Registers push, then clears the lock-screen error count. With no saved lock pattern it
        // opens gesture setup. Otherwise it picks the main activity from login_mail.
        MiPushManager.registerMiPush();
        String lockPatternNumberList = Preference.getStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), "");
        Preference.removePref(mContext, CommonConstants.Login.getLockInputErrorCount());
        if (TextUtil.isEmpty(lockPatternNumberList)) {
            startNewModuleActivity("main", new Bundle(), GestureSetFragment.class.getName());
            getActivity().finish();
        } else {
            String loginType = UserAuthService.getInstance().getUserAuth().get("login_mail");
            // The value "false", compared without case, is written only by setAuth and
            // setTestAuth, and means an account login.
            if(!TextUtil.isEmpty(loginType) && loginType.equalsIgnoreCase("false")) {
                startActivity(new Intent(getActivity(), MainMiliaoActivity.class));
            } else {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
            getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
            getActivity().finish();
        }
        // Still runs after finish() is called, because finish() only schedules the activity to
        // close.
        EventBus.getDefault().post(new LoginSuccessEvent(2));
    }

    private void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches end in DONE, which hides everything except the username row.
        if (requestCode == REQUEST_NOTIFICATION_LOGIN) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    data.getStringExtra("extra_authtoken");
                }
                setupStage(STAGE.DONE);
            } else {
                setupStage(STAGE.DONE);
            }
        }
    }

    /**
     * Builds the stage table. Example: CAPTCHA shows the name, password and captcha rows and the
     * button, and hides the token row. STEP2 swaps the captcha row for the token row.
     */
    private void initStageViewStatus() {
        visibility.put(STAGE.NORMAL, new HashMap<View, Integer>());
        visibility.put(STAGE.CAPTCHA, new HashMap<View, Integer>());
        visibility.put(STAGE.STEP2, new HashMap<View, Integer>());
        visibility.put(STAGE.NOTIFICATION, new HashMap<View, Integer>());
        visibility.put(STAGE.DONE, new HashMap<View, Integer>());

        visibility.get(STAGE.NORMAL).put(userNameView, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(userPwdView, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(userCaptchaView, View.GONE);
        visibility.get(STAGE.NORMAL).put(userStep2View, View.GONE);
        visibility.get(STAGE.NORMAL).put(loginBtn, View.VISIBLE);

        visibility.get(STAGE.CAPTCHA).put(userNameView, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(userPwdView, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(userCaptchaView, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(userStep2View, View.GONE);
        visibility.get(STAGE.CAPTCHA).put(loginBtn, View.VISIBLE);

        visibility.get(STAGE.STEP2).put(userNameView, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(userPwdView, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(userCaptchaView, View.GONE);
        visibility.get(STAGE.STEP2).put(userStep2View, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(loginBtn, View.VISIBLE);

        visibility.get(STAGE.NOTIFICATION).put(userNameView, View.VISIBLE);
        visibility.get(STAGE.NOTIFICATION).put(userPwdView, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(userCaptchaView, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(userStep2View, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(loginBtn, View.GONE);

        visibility.get(STAGE.DONE).put(userNameView, View.VISIBLE);
        visibility.get(STAGE.DONE).put(userPwdView, View.GONE);
        visibility.get(STAGE.DONE).put(userCaptchaView, View.GONE);
        visibility.get(STAGE.DONE).put(userStep2View, View.GONE);
        visibility.get(STAGE.DONE).put(loginBtn, View.GONE);
    }
}
