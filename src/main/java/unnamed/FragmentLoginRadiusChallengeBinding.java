/*
 * Holds the views of a challenge-input screen under a LinearLayout root; with only a constructor
 * and getRoot, the caller must find every view and build the toolbar binding before creating it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_login_radius_challenge that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginRadiusChallengeBinding implements ViewBinding {
    /**
     * The view getRoot returns, kept apart from layoutRoot; the constructor does not require the
     * two to differ or be related.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LoadingButton loginBtnNext;

    /**
     * A plain EditText, unlike the PasswordEditText fields in the other password bindings.
     */
    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvInputLabel;

    @NonNull
    public final TextView tvLoginPasswordTitle1;

    /**
     * Stores each argument as given, with no lookups or checks.
     */
    public FragmentLoginRadiusChallengeBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutRoot,
            @NonNull LoadingButton loginBtnNext,
            @NonNull EditText passwordInput,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvInputLabel,
            @NonNull TextView tvLoginPasswordTitle1
    ) {
        this.rootView = rootView;
        this.layoutRoot = layoutRoot;
        this.loginBtnNext = loginBtnNext;
        this.passwordInput = passwordInput;
        this.toolbar = toolbar;
        this.tvInputLabel = tvInputLabel;
        this.tvLoginPasswordTitle1 = tvLoginPasswordTitle1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
