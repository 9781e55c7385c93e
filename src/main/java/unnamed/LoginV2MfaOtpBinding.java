/*
 * Bundles the root and five views of the MFA one-time-code page: the code input, the loading next
 * button and three text views. The page's code then addresses them by field. The constructor
 * stores its arguments without checking them, so the @NonNull marks are a contract on whoever
 * builds it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_login_v2_mfa_otp that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LoginV2MfaOtpBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etOtpInput;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final TextView tvMfaDesc;

    @NonNull
    public final TextView tvMfaLabel;

    public LoginV2MfaOtpBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClearIconEditText etOtpInput,
            @NonNull LoadingButton loginBtnNext,
            @NonNull TextView tvHelp,
            @NonNull TextView tvMfaDesc,
            @NonNull TextView tvMfaLabel
    ) {
        this.rootView = rootView;
        this.etOtpInput = etOtpInput;
        this.loginBtnNext = loginBtnNext;
        this.tvHelp = tvHelp;
        this.tvMfaDesc = tvMfaDesc;
        this.tvMfaLabel = tvMfaLabel;
    }

    /**
     * Hands back the stored root, the view the page shows. Nothing in this class inflates a
     * layout, so the caller supplies views it has already found.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
