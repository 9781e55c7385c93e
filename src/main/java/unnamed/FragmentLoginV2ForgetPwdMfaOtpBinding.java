/*
 * Keeps typed references to the views of the forgotten-password one-time-code step, so screen code
 * reaches them as fields instead of looking them up by ID. Whoever builds it passes each view
 * already found. The constructor only stores them, and getRoot hands back the root for attaching
 * to a window or fragment.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.CustomSpinner;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;
import com.bytedance.topgo.view.PhoneInputLayout;

/**
 * Holds the views of layout fragment_login_v2_forget_pwd_mfa_otp that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginV2ForgetPwdMfaOtpBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etOtpAccount;

    @NonNull
    public final PhoneInputLayout layoutPhone;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final PasswordEditText otpInput;

    /**
     * Typed only as View, so callers get no widget-specific methods without a cast.
     */
    @NonNull
    public final View spaceAccount;

    @NonNull
    public final CustomSpinner spinnerAccount;

    @NonNull
    public final TextView tvMfaDesc;

    @NonNull
    public final TextView tvMfaLabel;

    @NonNull
    public final TextView tvOtpHelp;

    public FragmentLoginV2ForgetPwdMfaOtpBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClearIconEditText etOtpAccount,
            @NonNull PhoneInputLayout layoutPhone,
            @NonNull LoadingButton loginBtnNext,
            @NonNull PasswordEditText otpInput,
            @NonNull View spaceAccount,
            @NonNull CustomSpinner spinnerAccount,
            @NonNull TextView tvMfaDesc,
            @NonNull TextView tvMfaLabel,
            @NonNull TextView tvOtpHelp
    ) {
        this.rootView = rootView;
        this.etOtpAccount = etOtpAccount;
        this.layoutPhone = layoutPhone;
        this.loginBtnNext = loginBtnNext;
        this.otpInput = otpInput;
        this.spaceAccount = spaceAccount;
        this.spinnerAccount = spinnerAccount;
        this.tvMfaDesc = tvMfaDesc;
        this.tvMfaLabel = tvMfaLabel;
        this.tvOtpHelp = tvOtpHelp;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
     * layout-specific methods on the root without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
