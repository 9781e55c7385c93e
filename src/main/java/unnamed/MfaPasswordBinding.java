/*
 * Bundles the root and four views of the MFA password page: the loading next button, the password
 * field and two text views. The page reaches them by field. The constructor stores its arguments
 * unchecked, so the @NonNull marks bind whoever constructs it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;

/**
 * Holds the views of layout fragment_login_v2_mfa_password that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class MfaPasswordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final PasswordEditText passwordInput;

    @NonNull
    public final TextView tvMfaDesc;

    @NonNull
    public final TextView tvMfaLabel;

    public MfaPasswordBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LoadingButton loginBtnNext,
            @NonNull PasswordEditText passwordInput,
            @NonNull TextView tvMfaDesc,
            @NonNull TextView tvMfaLabel
    ) {
        this.rootView = rootView;
        this.loginBtnNext = loginBtnNext;
        this.passwordInput = passwordInput;
        this.tvMfaDesc = tvMfaDesc;
        this.tvMfaLabel = tvMfaLabel;
    }

    /**
     * Returns the root passed in. This class has no inflate or bind helper, so every view must be
     * found before construction.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
