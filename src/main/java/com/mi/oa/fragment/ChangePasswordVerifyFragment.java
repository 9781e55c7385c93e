/*
 * Lets the user confirm their current password before changing it. Each edit updates the field
 * icon, the clear button and the look of the submit button. Submitting sends the AES-encrypted
 * text to the verify-password endpoint. Focus on the field and touches on the base layout fade the
 * background image between full and 0.2 alpha, and the eye button toggles masking. On a success
 * code it opens ResetPasswordFragmentSecond with the user name and the encrypted old password.
 * isInLogin blocks repeat submits, clearing and eye toggling while a request is pending. A
 * ResetOrChangePasswordSuccess event received over EventBus finishes the host activity.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.activity.LoginMiAcountActivity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.ResetOrChangePasswordSuccess;
import com.mi.oa.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChangePasswordVerifyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ChangePasswordVerifyFragment";
    private LinearLayout baseLL;
    private View mContentView;
    private EditText login_emailPwdET;
    /**
     * True from the moment a verify request is sent until either callback runs; onClick checks it
     * so that submit, clear and the eye toggle do nothing in between.
     */
    private boolean isInLogin;
    private ProgressBar loadingPB;
    private FrameLayout clearPwdFL;
    private View submitRL;
    private TextView switchTV;
    private ImageView eyeIV;
    /**
     * False while the password is masked; refreshEyeView reads it to choose the new state and then
     * flips it.
     */
    private boolean mbDisplayFlg;
    private FrameLayout eyeFL;
    private FrameLayout forgetFL;
    private ImageView backgroundIV;
    /**
     * Last background state applied by refreshBackground, so the fade only runs when the state
     * really changes.
     */
    private boolean isBlur;
    /**
     * Mirrors the password field's focus, updated by its focus listener and read by
     * refreshBlurState.
     */
    private boolean isLogin_emailPwdETFocused;
    private String userName;
    private TextView login_emailTV;
    private ImageView icon_pwdIV;
    private FrameLayout backFL;
    /**
     * Holds the plain text stored by checkInput until doVerifyOldPassword replaces it with its
     * encrypted form, which goToResetPasswordFragmentSecond then passes on.
     */
    private String password;

    public ChangePasswordVerifyFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView so the subscriber method only receives
        // events while the view exists.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // parserIntent runs before initView so that userName is already set when the email label
        // is filled.
        parserIntent();
        setContentShown(true);
        initView();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_change_password, null);
        return mContentView;
    }

    private void parserIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }

        // Stays null if the key is absent; initView only writes the label when the value is
        // non-empty.
        userName = bundle.getString("user_name");
    }

    @Override
    public void onResume() {
        super.onResume();
        MIUIHelper.setFullScreenWithStatusBarShow(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        backgroundIV = (ImageView) mContentView.findViewById(R.id.backgroundIV);
        baseLL = (LinearLayout) mContentView.findViewById(R.id.baseLL);
        loadingPB = (ProgressBar) mContentView.findViewById(R.id.loadingPB);
        eyeIV = (ImageView) mContentView.findViewById(R.id.eyeIV);
        eyeFL = (FrameLayout) mContentView.findViewById(R.id.eyeFL);
        submitRL = mContentView.findViewById(R.id.submitRL);
        icon_pwdIV = (ImageView) mContentView.findViewById(R.id.icon_pwdIV);
        clearPwdFL = (FrameLayout) mContentView.findViewById(R.id.clearPwdFL);
        backFL = (FrameLayout) mContentView.findViewById(R.id.backFL);
        forgetFL = (FrameLayout) mContentView.findViewById(R.id.forgetFL);
        login_emailPwdET = (EditText) mContentView.findViewById(R.id.login_emailPwdET);
        login_emailTV = (TextView) mContentView.findViewById(R.id.login_emailTV);
        switchTV = (TextView) mContentView.findViewById(R.id.switchTV);

        if (!TextUtil.isEmpty(userName)) {
            login_emailTV.setText(userName);
        }

        // Every edit refreshes the icon, the clear button and the submit background through
        // refreshInputView.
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

        // Only gaining focus triggers a blur refresh; losing focus alone does not change the
        // background.
        login_emailPwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isLogin_emailPwdETFocused = hasFocus;
                if (isLogin_emailPwdETFocused) {
                    refreshBlurState();
                }
            }
        });

        // A touch anywhere on the base layout hides the keyboard, moves focus to the layout and
        // recomputes the blur, so the background stays faded while the field still has focus or
        // holds text. Returning true consumes the touch.
        baseLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                baseLL.requestFocus();
                refreshBlurState();
                return true;
            }
        });

        // Opens the keyboard on the password field 280 ms after setup, on the thread that runs
        // initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(login_emailPwdET);
            }
        }, 280);

        clearPwdFL.setOnClickListener(this);
        submitRL.setOnClickListener(this);
        switchTV.setOnClickListener(this);
        eyeFL.setOnClickListener(this);
        backFL.setOnClickListener(this);
        forgetFL.setOnClickListener(this);
        // Applies the empty-field look before anything is typed.
        refreshInputView();
    }

    /**
     * Faded when the field has focus or holds any text, and at full alpha only when it is
     * unfocused and empty.
     */
    private void refreshBlurState() {
        refreshBackground(isLogin_emailPwdETFocused
                || !TextUtil.isEmpty(login_emailPwdET.getText().toString()));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so that the field showSoftInput targets is the one
            // receiving input.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    private void refreshBackground(boolean isBlur) {
        // Returning early keeps repeated focus and touch events from restarting the fade.
        if (this.isBlur == isBlur) {
            return;
        }

        this.isBlur = isBlur;

        if (isBlur) {
            // Fades from 1 to 0.2 over 500 ms; the other branch animates 0.2 back to 1, so each
            // branch starts from the value the previous one ended on.
            ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 1f, 0.2f);
            animator.setDuration(500);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundIV, "alpha", 0.2f, 1f);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Disabling focusability while a request runs keeps the password from being edited in flight.
     */
    private void setAccountEnabled(boolean enabled) {
        login_emailPwdET.setFocusable(enabled);
        login_emailPwdET.setFocusableInTouchMode(enabled);
    }

    private void refreshInputView() {
        if (TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail_disable));
            clearPwdFL.setVisibility(View.GONE);
        } else {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail));
            clearPwdFL.setVisibility(View.VISIBLE);
        }

        // The submit background only signals whether checkInput passes; it does not disable the
        // button, because onClick runs the check again itself.
        if (checkInput()) {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
        } else {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
        }
    }

    /**
     * Apart from reporting whether the field is non-empty, this stores the current text in
     * password, so password always holds whatever was last read here or encrypted afterwards.
     */
    private boolean checkInput() {
        password = login_emailPwdET.getText().toString();
        if (StringUtil.isEmpty(password)) {
            return false;
        }
        return true;
    }

    /**
     * Sends the encrypted password as old_password in a POST tagged with TAG; both callbacks first
     * undo the pending state (spinner, isInLogin, field focusability) before handling the result.
     */
    private void doVerifyOldPassword() {
        setAccountEnabled(false);
        isInLogin = true;
        loadingPB.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // Replaces password with the AES output, so the value later handed to
        // ResetPasswordFragmentSecond is the encrypted one.
        password = MierHelper.getInstance().encryptDataByAES(password);
        params.put("old_password", password);
        String url = MainApiHelper.getUrlVerifyPassword();
        VolleyRequest.requestPost(BaseApplication.getContext(), url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingPB.setVisibility(View.GONE);
                isInLogin = false;
                setAccountEnabled(true);
                // A null body ends the request with no message shown.
                if (response == null) {
                    return;
                }
                LogUtil.d(TAG, "response=" + response);
                try {
                    int code = response.getInt("code");
                    String msg = response.getString("msg");
                    // Code 1 shows the server message and opens the next step; 200006, -1 and -2
                    // only show the message and keep the typed text; any other code clears the
                    // field and goes to handleCodeError.
                    switch (code) {
                        case 1:
                            MiToast.show(getActivity(), msg, Toast.LENGTH_LONG);
                            hideKeyboard();
                            goToResetPasswordFragmentSecond();
                            break;
                        case 200006:
                        case -1:
                        case -2:
                            MiToast.show(getActivity(), msg, Toast.LENGTH_LONG);
                            break;
                        default:
                            login_emailPwdET.setText("");
                            handleCodeError(response);
                            break;
                    }
                } catch (Exception e) {
                    // Reached when code or msg is missing or has the wrong type; the response goes
                    // to handleCodeError without clearing the field.
                    LogUtil.d(TAG, "parse response failed: " + e);
                    handleCodeError(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                setAccountEnabled(true);
                isInLogin = false;
                loadingPB.setVisibility(View.GONE);
                handleVolleyError(error);
            }
        });
    }

    /**
     * When mbDisplayFlg is false the text is shown plainly with the visible-eye icon, otherwise it
     * is masked again; the flag flips afterwards, and the cursor is put back at the end of any
     * text.
     */
    private void refreshEyeView() {
        if (!mbDisplayFlg) {
            login_emailPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_pw_visible));
        } else {
            login_emailPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIV.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.login_pw_invisible));
        }
        mbDisplayFlg = !mbDisplayFlg;
        login_emailPwdET.postInvalidate();
        if (!TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            login_emailPwdET.setSelection(login_emailPwdET.getText().toString().length());
        }
    }

    private void backToToLoginFragmentFirst() {
        hideKeyboard();
        getActivity().finish();
    }

    /**
     * Opens LoginMiAcountActivity with a slide transition without finishing this activity.
     */
    private void switchToMiLiaoLogin() {
        startActivity(new Intent(getActivity(), LoginMiAcountActivity.class));
        getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
    }

    /**
     * The forgot-password path passes only the user name, not any password.
     */
    private void goToResetPasswordFragmentFirst() {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        startNewModuleActivity("main", bundle, ResetPasswordFragmentFirst.class.getName());
    }

    /**
     * Hands the next screen the user name, a title and password, which here is the AES-encrypted
     * form set by doVerifyOldPassword.
     */
    private void goToResetPasswordFragmentSecond() {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("change_password_title", getResources().getString(R.string.login_change_password));
        bundle.putString("change_password_old_password", password);
        startNewModuleActivity("main", bundle, ResetPasswordFragmentSecond.class.getName());
    }

    /**
     * Views are matched by identity. Submit needs non-empty input and no request in flight, and
     * clear and eye are ignored during a request, while switch, back and forget act at any time.
     */
    @Override
    public void onClick(View v) {
        if (v == submitRL) {
            if (checkInput() && !isInLogin) {
                doVerifyOldPassword();
            }
        } else if (v == clearPwdFL) {
            if (!isInLogin) {
                login_emailPwdET.setText("");
            }
        } else if (v == switchTV) {
            switchToMiLiaoLogin();
        } else if (v == eyeFL) {
            if (!isInLogin) {
                refreshEyeView();
            }
        } else if (v == backFL) {
            backToToLoginFragmentFirst();
        } else if (v == forgetFL) {
            goToResetPasswordFragmentFirst();
        }
    }


    /**
     * Fires once any reset or change flow posts success, closing this step along with its host
     * activity.
     */
    @Subscribe
    public void onResetOrChangePasswordSuccess(ResetOrChangePasswordSuccess resetOrChangePasswordSuccess) {
        getActivity().finish();
    }
}
