/*
 * Holds the views of a login screen for ViewBinding: the root layout, an email field, a code
 * input, a submit button and a label. verifyCodeView and sendCodeButton are not separate views;
 * the constructor assigns codeInput to both. getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;

public final class LoginBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etEmailLoginAccount;

    @NonNull
    public final CodeInputLayout codeInput;

    @NonNull
    public final LoadingButton submitButton;

    /** The observers of the email step name codeInput so. */
    @NonNull
    public final CodeInputLayout verifyCodeView;

    @NonNull
    public final CodeInputLayout sendCodeButton;

    @NonNull
    public final TextView tvMfaLabel;

    public LoginBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ClearIconEditText etEmailLoginAccount,
            @NonNull final CodeInputLayout codeInput,
            @NonNull final LoadingButton submitButton,
            @NonNull final TextView holder,
            @NonNull final TextView tvMfaLabel
    ) {
        this.rootView = rootView;
        this.etEmailLoginAccount = etEmailLoginAccount;
        this.codeInput = codeInput;
        // All three fields refer to the same CodeInputLayout, so a change made through any one of
        // them is seen through the others.
        this.verifyCodeView = codeInput;
        this.sendCodeButton = codeInput;
        this.submitButton = submitButton;
        this.tvMfaLabel = tvMfaLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
