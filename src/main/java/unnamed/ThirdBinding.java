/*
 * View holder for the third-party quick-login layout. Construction is its only entry point, so the
 * caller supplies every view, and the class exposes each one as a final field for the login screen
 * to fill in and wire up.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_login_v2_third that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ThirdBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivThirdLogin;

    @NonNull
    public final FrameLayout layoutThirdLoginBg;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final TextView tvQuickLoginDesc;

    @NonNull
    public final TextView tvQuickLoginTitle;

    public ThirdBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivThirdLogin,
            @NonNull FrameLayout layoutThirdLoginBg,
            @NonNull LoadingButton loginBtnNext,
            @NonNull TextView tvQuickLoginDesc,
            @NonNull TextView tvQuickLoginTitle
    ) {
        this.rootView = rootView;
        this.ivThirdLogin = ivThirdLogin;
        this.layoutThirdLoginBg = layoutThirdLoginBg;
        this.loginBtnNext = loginBtnNext;
        this.tvQuickLoginDesc = tvQuickLoginDesc;
        this.tvQuickLoginTitle = tvQuickLoginTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The layout's top view, the same ConstraintLayout that was passed in as rootView.
        return rootView;
    }
}
