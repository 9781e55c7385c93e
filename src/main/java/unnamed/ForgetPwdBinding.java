/*
 * Bundles the root ConstraintLayout of the forgot-password SMS page with its code field, phone
 * field, submit button and two texts, so a screen reaches each view through one object. The
 * constructor takes every view already found, and getRoot hands back the root passed first, which
 * is the view a caller shows.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PhoneInputLayout;

/**
 * Holds the views of layout fragment_login_v2_forget_pwd_mfa_mobile that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ForgetPwdBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CodeInputLayout codeInput;

    @NonNull
    public final PhoneInputLayout phoneInput;

    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextView tvMfaDesc;

    @NonNull
    public final TextView tvMfaLabel;

    /**
     * Stores the given views as they are, with no lookup or check here, so whoever builds the
     * binding must pass views taken from the same inflated layout.
     */
    public ForgetPwdBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CodeInputLayout codeInput,
            @NonNull PhoneInputLayout phoneInput,
            @NonNull LoadingButton submitButton,
            @NonNull TextView tvMfaDesc,
            @NonNull TextView tvMfaLabel
    ) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.phoneInput = phoneInput;
        this.submitButton = submitButton;
        this.tvMfaDesc = tvMfaDesc;
        this.tvMfaLabel = tvMfaLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
