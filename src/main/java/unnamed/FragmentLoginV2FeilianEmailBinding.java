package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_login_v2_feilian_email that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class FragmentLoginV2FeilianEmailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etEmailLoginAccount;

    @NonNull
    public final CodeInputLayout layoutEmailCodeInput;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final LoadingButton btnLogin;

    public FragmentLoginV2FeilianEmailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClearIconEditText etEmailLoginAccount,
            @NonNull CodeInputLayout layoutEmailCodeInput,
            @NonNull LoadingButton loginBtnNext
    ) {
        this.rootView = rootView;
        this.etEmailLoginAccount = etEmailLoginAccount;
        this.layoutEmailCodeInput = layoutEmailCodeInput;
        this.loginBtnNext = loginBtnNext;
        this.btnLogin = loginBtnNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
