/*
 * Groups the views of the MFA screen so a fragment can reach them as typed fields. The constructor
 * takes every view once and stores it in a final field. getRoot hands back the outer LinearLayout
 * as the screen's root. No lookup happens here, so whoever calls the constructor must already hold
 * every view.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_login_mfa that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LoginMfaBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnResend;

    @NonNull
    public final ConstraintLayout codeInput;

    @NonNull
    public final EditText etMfaCode;

    @NonNull
    public final EditText etOtp;

    /**
     * A LinearLayout held apart from rootView; the constructor does not require the two to be
     * different objects.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LoadingButton loginBtnNext;

    /**
     * codeInput and otpInput are separate containers for etMfaCode and etOtp; this class only
     * holds them and sets no visibility.
     */
    @NonNull
    public final ConstraintLayout otpInput;

    /**
     * A nested binding rather than a view, so the toolbar's own views are reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvCodeNotSend;

    @NonNull
    public final TextView tvLoginTypeBackup;

    @NonNull
    public final TextView tvLoginTypeBackup2;

    @NonNull
    public final TextView tvMfaTitle;

    @NonNull
    public final TextView tvMfaTitle1;

    @NonNull
    public final TextView tvOtpHelp;

    public LoginMfaBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnResend,
            @NonNull ConstraintLayout codeInput,
            @NonNull EditText etMfaCode,
            @NonNull EditText etOtp,
            @NonNull LinearLayout layoutRoot,
            @NonNull LoadingButton loginBtnNext,
            @NonNull ConstraintLayout otpInput,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvCodeNotSend,
            @NonNull TextView tvLoginTypeBackup,
            @NonNull TextView tvLoginTypeBackup2,
            @NonNull TextView tvMfaTitle,
            @NonNull TextView tvMfaTitle1,
            @NonNull TextView tvOtpHelp
    ) {
        this.rootView = rootView;
        this.btnResend = btnResend;
        this.codeInput = codeInput;
        this.etMfaCode = etMfaCode;
        this.etOtp = etOtp;
        this.layoutRoot = layoutRoot;
        this.loginBtnNext = loginBtnNext;
        this.otpInput = otpInput;
        this.toolbar = toolbar;
        this.tvCodeNotSend = tvCodeNotSend;
        this.tvLoginTypeBackup = tvLoginTypeBackup;
        this.tvLoginTypeBackup2 = tvLoginTypeBackup2;
        this.tvMfaTitle = tvMfaTitle;
        this.tvMfaTitle1 = tvMfaTitle1;
        this.tvOtpHelp = tvOtpHelp;
    }

    /**
     * Returns rootView, not layoutRoot, because ViewBinding treats this view as the root of the
     * whole screen.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
