/*
 * Keeps typed references to the initial-password login screen's views, including a nested toolbar
 * binding. The constructor stores each view unchanged and getRoot returns the LinearLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;

/**
 * Holds the views of layout fragment_login_initpassword that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class InitPwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final PasswordEditText etPassword;

    /**
     * A separate field from rootView, though both are LinearLayouts; getRoot returns rootView,
     * never this one.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LoadingButton loginBtnNext;

    /**
     * A nested binding for the included toolbar; its views are reached through its own fields.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvAuth1;

    @NonNull
    public final TextView tvAuth2;

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final TextView tvLoginPasswordTitle;

    @NonNull
    public final TextView tvLoginPasswordTitle1;

    /**
     * Five parameters are TextViews and two are LinearLayouts, so swapped arguments compile and
     * silently go to the wrong fields. The argument order must match the assignments below.
     */
    public InitPwdBinding(
            @NonNull LinearLayout rootView,
            @NonNull PasswordEditText etPassword,
            @NonNull LinearLayout layoutRoot,
            @NonNull LoadingButton loginBtnNext,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvAuth1,
            @NonNull TextView tvAuth2,
            @NonNull TextView tvHelp,
            @NonNull TextView tvLoginPasswordTitle,
            @NonNull TextView tvLoginPasswordTitle1
    ) {
        this.rootView = rootView;
        this.etPassword = etPassword;
        this.layoutRoot = layoutRoot;
        this.loginBtnNext = loginBtnNext;
        this.toolbar = toolbar;
        this.tvAuth1 = tvAuth1;
        this.tvAuth2 = tvAuth2;
        this.tvHelp = tvHelp;
        this.tvLoginPasswordTitle = tvLoginPasswordTitle;
        this.tvLoginPasswordTitle1 = tvLoginPasswordTitle1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
