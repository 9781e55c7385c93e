/*
 * Runs the second step of a password change or reset: the user types a new password twice, a
 * strength meter follows the first field, and the submit button turns on only when the second
 * field has text and the strength level is 2 or 3. The fragment arguments choose the mode. When
 * sms_mark is absent it posts the old and new passwords to the change URL. Otherwise it posts the
 * sms mark, the user name and the new password to the reset URL. password_level is written by
 * checkPasswordLevel and read by isPasswordLegal, and isInLogin blocks most taps while a request
 * is in flight.
 */
package com.mi.oa.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.LoginInputActivity;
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
import com.mi.oa.util.MierMainHelper;
import com.mi.oa.util.ResetOrChangePasswordSuccess;
import com.mi.oa.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view and tells them apart by comparing references with
 * the stored fields.
 */
public class ResetPasswordFragmentSecond extends BaseFragment
        implements View.OnClickListener {
    private static final String TAG = "ResetPasswordFragmentSecond";

    private View baseLL;
    /**
     * The last state passed to refreshBackground, so it can skip the fade when nothing changed and
     * repeated focus events don't restart the animation.
     */
    private boolean isBlur;
    /**
     * Set when a request is sent and cleared in either callback. onClick ignores submit, clear and
     * eye taps while it is true.
     */
    private boolean isInLogin;
    private ImageView backgroundIV;
    private String userName;
    private ProgressBar loadingPB;

    private ImageView eyeIV;
    private FrameLayout eyeFL;

    private ImageView eyeIV2;
    private FrameLayout eyeFL2;

    private FrameLayout level_1_FL;
    private FrameLayout level_2_FL;
    private FrameLayout level_3_FL;

    private TextView level_1_TV;
    private TextView level_2_TV;
    private TextView level_3_TV;

    private View submitRL;
    private FrameLayout backFL;

    private ImageView icon_pwdIV;
    private ImageView icon_pwdIV2;

    private FrameLayout clearPwdFL;
    private FrameLayout clearPwdFL2;

    private EditText login_emailPwdET;
    private EditText login_emailPwdET2;
    private boolean isLogin_emailPwdETFocused;
    private boolean isLogin_emailPwdETFocused2;

    /**
     * Whether the first field currently shows plain text. It starts false, so the first eye tap
     * reveals the password.
     */
    private boolean mbDisplayFlg;
    private boolean mbDisplayFlg2;
    private View mContentView;
    /**
     * The strength of the first field's text, or -1 when the field is empty. It starts at -1, so
     * submit stays disabled until a level has been computed.
     */
    private int password_level = -1;
    private String old_password;
    private String smsMark;
    private String title;

    /**
     * Snapshots of the field texts taken by checkInput and checkInput2. doChangeOrResetPassword
     * sends password, so checkInput must run just before it.
     */
    private String password;
    private String password2;

    @Override
    protected View createContentView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        // Kept in a field because initView looks up every child view from it.
        mContentView = inflater.inflate(R.layout.fragment_reset_password_second, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The arguments are read before initView, which displays title and userName.
        parserIntent();
        setContentShown(true);
        initView();
    }

    /**
     * A missing key leaves its field null. A non-empty sms_mark later selects reset mode;
     * otherwise change mode sends change_password_old_password.
     */
    private void parserIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        smsMark = bundle.getString("sms_mark");
        old_password = bundle.getString("change_password_old_password");
        title = bundle.getString("change_password_title");
        userName = bundle.getString("user_name");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, in addition to the full-screen flag that is set once in
        // onActivityCreated.
        MIUIHelper.setFullScreenWithStatusBarShow(getActivity());
    }

    private void initView() {
        level_1_TV = (TextView) mContentView.findViewById(R.id.level_1_TV);
        level_2_TV = (TextView) mContentView.findViewById(R.id.level_2_TV);
        level_3_TV = (TextView) mContentView.findViewById(R.id.level_3_TV);
        TextView titleTV = (TextView) mContentView.findViewById(R.id.titleTV);
        backgroundIV = (ImageView) mContentView.findViewById(R.id.backgroundIV);
        baseLL = mContentView.findViewById(R.id.baseLL);
        loadingPB = (ProgressBar) mContentView.findViewById(R.id.loadingPB);

        eyeIV = (ImageView) mContentView.findViewById(R.id.eyeIV);
        eyeIV2 = (ImageView) mContentView.findViewById(R.id.eyeIV2);

        eyeFL = (FrameLayout) mContentView.findViewById(R.id.eyeFL);
        eyeFL2 = (FrameLayout) mContentView.findViewById(R.id.eyeFL2);

        level_1_FL = (FrameLayout) mContentView.findViewById(R.id.level_1_FL);
        level_2_FL = (FrameLayout) mContentView.findViewById(R.id.level_2_FL);
        level_3_FL = (FrameLayout) mContentView.findViewById(R.id.level_3_FL);

        submitRL = mContentView.findViewById(R.id.submitRL);

        icon_pwdIV = (ImageView) mContentView.findViewById(R.id.icon_pwdIV);
        icon_pwdIV2 = (ImageView) mContentView.findViewById(R.id.icon_pwdIV2);

        clearPwdFL = (FrameLayout) mContentView.findViewById(R.id.clearPwdFL);
        clearPwdFL2 = (FrameLayout) mContentView.findViewById(R.id.clearPwdFL2);
        backFL = (FrameLayout) mContentView.findViewById(R.id.backFL);

        login_emailPwdET = (EditText) mContentView.findViewById(R.id.login_emailPwdET);
        login_emailPwdET2 = (EditText) mContentView.findViewById(R.id.login_emailPwdET2);

        TextView userNameTV = (TextView) mContentView.findViewById(R.id.login_emailTV);

        titleTV.setText(title);

        // With no user name, the layout's own text for that view stays.
        if(!TextUtil.isEmpty(userName)) {
            userNameTV.setText(userName);
        }

        login_emailPwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The order matters: checkPasswordLevel must update password_level before
                // refreshInputView2 reads it through isPasswordLegal, so the submit button also
                // follows edits to the first field.
                refreshInputView();
                checkPasswordLevel();
                refreshInputView2();
            }
        });
        login_emailPwdET.setOnFocusChangeListener((v, hasFocus) -> {
            // Focus flags feed refreshBlurState. Losing focus only clears the flag, and the
            // background is refreshed on the next focus or background tap.
            isLogin_emailPwdETFocused = hasFocus;
            if (hasFocus) {
                refreshBlurState();
            }
        });

        login_emailPwdET2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the second field's icon and the submit state are refreshed here, because
                // the strength comes from the first field alone.
                refreshInputView2();
            }
        });

        login_emailPwdET2.setOnFocusChangeListener((v, hasFocus) -> {
            isLogin_emailPwdETFocused2 = hasFocus;
            if (hasFocus) {
                refreshBlurState();
            }
        });

        // Tapping the background hides the keyboard and pulls focus off both fields. Returning
        // true consumes the touch.
        baseLL.setOnTouchListener((v, event) -> {
            hideKeyboard();
            baseLL.requestFocus();
            refreshBlurState();
            return true;
        });

        clearPwdFL.setOnClickListener(ResetPasswordFragmentSecond.this);

        clearPwdFL2.setOnClickListener(ResetPasswordFragmentSecond.this);

        submitRL.setOnClickListener(ResetPasswordFragmentSecond.this);

        eyeFL.setOnClickListener(ResetPasswordFragmentSecond.this);
        eyeFL2.setOnClickListener(ResetPasswordFragmentSecond.this);

        backFL.setOnClickListener(ResetPasswordFragmentSecond.this);

        // Sets the initial icons and the disabled submit button before anything has been typed.
        refreshInputView();
        refreshInputView2();
    }

    private void refreshBlurState() {
        // Dims the background while either field has focus or the first field holds text. The
        // second field's text is not part of the test.
        refreshBackground(isLogin_emailPwdETFocused || isLogin_emailPwdETFocused2
                || !TextUtil.isEmpty(login_emailPwdET.getText().toString()));
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // It uses the decor view's window token, so it works whichever field holds focus.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                        0);
            }
        }
    }

    /**
     * Fades backgroundIV's alpha over 500 ms: from 1 to 0.2 when dimming and from 0.2 to 1 when
     * restoring. The early return keeps the stored flag and the visible alpha in step.
     */
    private void refreshBackground(boolean isBlur) {
        if (this.isBlur == isBlur) {
            return;
        }
        this.isBlur = isBlur;
        if (isBlur) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(backgroundIV, "alpha",
                    1f, 0.2f);
            anim.setDuration(500);
            anim.start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(backgroundIV, "alpha",
                    0.2f, 1f);
            anim.setDuration(500);
            anim.start();
        }
    }

    /**
     * Changes the focusability of the first field only. It locks the field while a request runs
     * and unlocks it in both callbacks.
     */
    private void setAccountEnabled(boolean enabled) {
        login_emailPwdET.setFocusable(enabled);
        login_emailPwdET.setFocusableInTouchMode(enabled);
    }

    /**
     * Swaps the first field's icon between its enabled and disabled drawables and shows the clear
     * button only when there is text.
     */
    private void refreshInputView() {
        String email = login_emailPwdET.getText().toString();
        if (TextUtil.isEmpty(email)) {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail_disable));
            clearPwdFL.setVisibility(View.GONE);
        } else {
            icon_pwdIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_mail));
            clearPwdFL.setVisibility(View.VISIBLE);
        }
    }

    private void refreshInputView2() {
        String email = login_emailPwdET2.getText().toString();
        if (TextUtil.isEmpty(email)) {
            icon_pwdIV2.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_confirm_disable));
            clearPwdFL2.setVisibility(View.GONE);
        } else {
            icon_pwdIV2.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_confirm));
            clearPwdFL2.setVisibility(View.VISIBLE);
        }
        // checkInput2 also refreshes password2 here. Whether the two fields match is checked only
        // on tap. Example: both fields filled with a level 1 password leaves submit disabled and
        // unclickable.
        if (checkInput2() && isPasswordLegal()) {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange));
            submitRL.setClickable(true);
            submitRL.setEnabled(true);
        } else {
            submitRL.setBackground(getResources().getDrawable(R.drawable.bg_full_round_corner_gradient_orange_disable));
            submitRL.setClickable(false);
            submitRL.setEnabled(false);
        }
    }

    /**
     * Resets to -1 and then asks getPasswordLevel, but only for non-empty text. For level N,
     * segments 1 to N and only label N are shown. Any other value, including -1, hides all six
     * views. Example: level 2 shows level_1_FL and level_2_FL and only level_2_TV.
     */
    private void checkPasswordLevel() {
        password_level = -1;
        if (!TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            password_level = MierMainHelper.getInstance().getPasswordLevel(login_emailPwdET.getText().toString());
        }
        LogUtil.d("LOGIN", "password_level = " + password_level);
        switch (password_level) {
            case 1:
                level_1_FL.setVisibility(View.VISIBLE);
                level_2_FL.setVisibility(View.INVISIBLE);
                level_3_FL.setVisibility(View.INVISIBLE);

                level_1_TV.setVisibility(View.VISIBLE);
                level_2_TV.setVisibility(View.INVISIBLE);
                level_3_TV.setVisibility(View.INVISIBLE);
                break;
            case 2:
                level_1_FL.setVisibility(View.VISIBLE);
                level_2_FL.setVisibility(View.VISIBLE);
                level_3_FL.setVisibility(View.INVISIBLE);

                level_1_TV.setVisibility(View.INVISIBLE);
                level_2_TV.setVisibility(View.VISIBLE);
                level_3_TV.setVisibility(View.INVISIBLE);
                break;
            case 3:
                level_1_FL.setVisibility(View.VISIBLE);
                level_2_FL.setVisibility(View.VISIBLE);
                level_3_FL.setVisibility(View.VISIBLE);

                level_1_TV.setVisibility(View.INVISIBLE);
                level_2_TV.setVisibility(View.INVISIBLE);
                level_3_TV.setVisibility(View.VISIBLE);
                break;
            default:
                level_1_FL.setVisibility(View.INVISIBLE);
                level_2_FL.setVisibility(View.INVISIBLE);
                level_3_FL.setVisibility(View.INVISIBLE);


                level_1_TV.setVisibility(View.INVISIBLE);
                level_2_TV.setVisibility(View.INVISIBLE);
                level_3_TV.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Stores the first field's text in password as a side effect and reports whether it is
     * non-empty.
     */
    private boolean checkInput() {
        password = login_emailPwdET.getText().toString();
        if (TextUtil.isEmpty(password)) {
            return false;
        }
        return true;
    }

    private boolean checkInput2() {
        password2 = login_emailPwdET2.getText().toString();
        if (TextUtil.isEmpty(password2)) {
            return false;
        }
        return true;
    }

    /**
     * Only levels 2 and 3 count as acceptable. The -1 of an empty field and level 1 are rejected.
     */
    private boolean isPasswordLegal() {
        switch (password_level) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true only when both fields are non-empty and equal. Either field being empty, or the
     * two differing, shows the same login_password_different toast and returns false. From onClick
     * both fields are already known to be non-empty, so only the comparison decides.
     */
    private boolean checkInputIsTheSame() {
        if (checkInput() && checkInput2()) {
            if (!password.equals(password2)) {
                MiToast.show(getActivity(), getResources().getString(R.string.login_password_different), Toast.LENGTH_SHORT);
                return false;
            } else {
                return true;
            }
        } else {
            MiToast.show(getActivity(), getResources().getString(R.string.login_password_different), Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * Locks the first field, sets isInLogin and shows the spinner before building the request.
     * Change mode sends old_password as received, with the new password passed through
     * encryptDataByAES. Reset mode sends sms_mark and username, with the new password passed
     * through encryptDataByUCode keyed by userName.
     */
    private void doChangeOrResetPassword() {
        setAccountEnabled(false);
        isInLogin = true;
        loadingPB.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<String, String>();
        String url;

        if (TextUtil.isEmpty(smsMark)) {
            map.put("old_password", old_password);
            map.put("new_password", MierHelper.getInstance().encryptDataByAES(password));
            url = MainApiHelper.getUrlChangePassword();
        } else {
            map.put("sms_mark", smsMark);
            map.put("new_password", MierHelper.getInstance().encryptDataByUCode(password, userName));
            map.put("username", userName);
            url = MainApiHelper.getUrlResetPassword();
        }
        // The keyboard is hidden while the spinner shows.
        hideKeyboard();
        // TAG is passed as the request tag. The listener runs later, possibly after the activity
        // has gone away.
        VolleyRequest.requestPost(BaseApplication.getContext(), url, TAG, map,
                new OnVolleyResultListener() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        // If the activity closed while waiting, the callback returns at once. In
                        // that case isInLogin and the spinner are not reset.
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        loadingPB.setVisibility(View.GONE);
                        isInLogin = false;

                        setAccountEnabled(true);
                        // A null response returns after the UI has already been unlocked.
                        if (response == null) {
                            return;
                        }
                        LogUtil.d(TAG, "response=" + response);

                        try {
                            int returnCode = response.getInt("code");
                            String msg = response.getString("msg");

                            // Code 1 means success. Codes -1, -2 and 200006 only show the server's
                            // msg and keep what was typed. Any other code clears both fields,
                            // which through their watchers disables submit, and passes the
                            // response to handleCodeError.
                            switch (returnCode) {
                                case 1:
                                    // The event is posted before leaving, so subscribers learn of
                                    // the change whichever mode is active.
                                    EventBus.getDefault().post(new ResetOrChangePasswordSuccess());
                                    MiToast.show(getActivity(), msg, Toast.LENGTH_LONG);
                                    // Reset mode exits the main app and starts LoginInputActivity
                                    // as a fresh task that clears the back stack. Change mode just
                                    // closes this screen.
                                    if (!StringUtil.isEmpty(smsMark)) {
                                        MainApplication.safeExitMainApp();
                                        Intent intent = new Intent(getContext(), LoginInputActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    } else {
                                        finish();
                                    }
                                    break;
                                case -1:
                                case -2:
                                case 200006:
                                    MiToast.show(getActivity(), msg, Toast.LENGTH_LONG);
                                    break;
                                default:
                                    login_emailPwdET.setText("");
                                    login_emailPwdET2.setText("");
                                    handleCodeError(response);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // The same guard as in onSuccess. Otherwise it unlocks the UI and leaves
                        // the error display to handleVolleyError.
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        setAccountEnabled(true);
                        isInLogin = false;
                        loadingPB.setVisibility(View.GONE);
                        handleVolleyError(volleyError);
                    }
                });
    }

    /**
     * Chooses plain or masked text for the first field from mbDisplayFlg and then flips the flag,
     * so each tap toggles. The icon shows the new state. Afterwards the cursor goes to the end of
     * the text when there is any.
     */
    private void refreshEyeView() {
        if (!mbDisplayFlg) {
            login_emailPwdET
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            eyeIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_visible));
        } else {
            login_emailPwdET
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            eyeIV.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_invisible));
        }
        mbDisplayFlg = !mbDisplayFlg;
        login_emailPwdET.postInvalidate();
        Editable passwordText = login_emailPwdET.getText();
        if (!TextUtil.isEmpty(login_emailPwdET.getText().toString())) {
            Selection.setSelection(passwordText,
                    login_emailPwdET.getText().toString().length());
        }
    }

    /**
     * Mirrors refreshEyeView for the confirmation field, with its own mbDisplayFlg2, so the two
     * fields toggle independently.
     */
    private void refreshEyeView2() {
        if (!mbDisplayFlg2) {
            login_emailPwdET2
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            eyeIV2.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_visible));
        } else {
            login_emailPwdET2
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            eyeIV2.setImageDrawable(getResources().getDrawable(R.mipmap.login_pw_invisible));
        }
        mbDisplayFlg2 = !mbDisplayFlg2;
        login_emailPwdET2.postInvalidate();
        Editable passwordText2 = login_emailPwdET2.getText();
        if (!TextUtil.isEmpty(login_emailPwdET2.getText().toString())) {
            Selection.setSelection(passwordText2,
                    login_emailPwdET2.getText().toString().length());
        }
    }

    /**
     * Hides the keyboard first so it does not stay on screen after the fragment closes.
     */
    private void backToToLoginFragmentFirst() {
        hideKeyboard();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The checks run left to right. checkInput and checkInput2 refresh password and password2,
        // then the equality check may show its toast. isInLogin is tested last, so a tap during a
        // request can still show the mismatch toast but sends nothing.
        if (v == submitRL) {
            if (checkInput() && checkInput2() && checkInputIsTheSame() && !isInLogin)
                doChangeOrResetPassword();
            return;
        }

        // Clearing fires afterTextChanged, which recomputes the strength, the icons and the submit
        // state.
        if (v == clearPwdFL && !isInLogin) {
            login_emailPwdET.setText("");
            return;
        }

        if (v == clearPwdFL2 && !isInLogin) {
            login_emailPwdET2.setText("");
            return;
        }

        if (v == eyeFL && !isInLogin) {
            refreshEyeView();
            return;
        }

        if (v == eyeFL2 && !isInLogin) {
            refreshEyeView2();
            return;
        }

        // Back is not gated by isInLogin, so it works while a request is pending.
        if (v == backFL) {
            backToToLoginFragmentFirst();
            return;
        }

    }
}
