package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;

/**
 * Holds the views of layout fragment_login_v2_radius that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class RadiusBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etRadiusLoginAccount;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final PasswordEditText passwordInputRadius;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final LoadingButton btnLogin;

    public RadiusBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClearIconEditText etRadiusLoginAccount,
            @NonNull LoadingButton loginBtnNext,
            @NonNull PasswordEditText passwordInputRadius,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.etRadiusLoginAccount = etRadiusLoginAccount;
        this.loginBtnNext = loginBtnNext;
        this.passwordInputRadius = passwordInputRadius;
        this.tvTitle = tvTitle;
        this.btnLogin = loginBtnNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
