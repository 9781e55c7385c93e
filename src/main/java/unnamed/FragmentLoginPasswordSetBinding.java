/*
 * Holds the views of a password-set screen under a ConstraintLayout root. Unlike the bindings that
 * inflate their own layout, this one offers only a constructor and getRoot, so whoever creates it
 * must already have found every view and the nested toolbar binding.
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
 * Holds the views of layout fragment_login_password_set that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginPasswordSetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final PasswordEditText loginPasswordSetInput;

    @NonNull
    public final LoadingButton loginPwdBtnNext;

    @NonNull
    public final PasswordEditText repPasswordInput;

    /**
     * Stored as a ToolbarBinding object rather than a view, so toolbar views are reached through
     * it instead of through fields of their own here.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvJump;

    @NonNull
    public final TextView tvLoginMsg;

    @NonNull
    public final TextView tvLoginWelcome;

    @NonNull
    public final TextView tvPwdRule;

    @NonNull
    public final TextView tvTips;

    /**
     * Order matters: loginPasswordSetInput and repPasswordInput share a type, as do the five
     * TextViews, so swapped arguments still compile.
     */
    public FragmentLoginPasswordSetBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull PasswordEditText loginPasswordSetInput,
            @NonNull LoadingButton loginPwdBtnNext,
            @NonNull PasswordEditText repPasswordInput,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvJump,
            @NonNull TextView tvLoginMsg,
            @NonNull TextView tvLoginWelcome,
            @NonNull TextView tvPwdRule,
            @NonNull TextView tvTips
    ) {
        this.rootView = rootView;
        this.loginPasswordSetInput = loginPasswordSetInput;
        this.loginPwdBtnNext = loginPwdBtnNext;
        this.repPasswordInput = repPasswordInput;
        this.toolbar = toolbar;
        this.tvJump = tvJump;
        this.tvLoginMsg = tvLoginMsg;
        this.tvLoginWelcome = tvLoginWelcome;
        this.tvPwdRule = tvPwdRule;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root given to the constructor; nothing here attaches it anywhere.
        return rootView;
    }
}
