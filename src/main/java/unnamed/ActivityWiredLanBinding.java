/*
 * Gives the wired-LAN screen typed fields for its account and password rows, its copy and
 * show-password icons, the password mask, labels and other texts, its background and watermark
 * images, and a nested title-bar binding. The constructor stores each value it is handed, and
 * getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_wired_lan that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityWiredLanBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnMode1;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivCopyAccount;

    @NonNull
    public final ImageView ivCopyPassword;

    @NonNull
    public final ImageView ivPwdMask;

    /**
     * Typed as AppCompatImageView rather than ImageView, so AppCompat-only methods such as support
     * tinting work on it without a cast.
     */
    @NonNull
    public final AppCompatImageView ivShowPassword;

    @NonNull
    public final ImageView ivWatermark;

    @NonNull
    public final FrameLayout layoutPwd;

    /**
     * This is a nested binding object rather than a view, so the title bar's views are reached
     * through its own fields.
     */
    @NonNull
    public final TitleBarBinding layoutTitlebar;

    @NonNull
    public final TextView tvAccountLabel;

    @NonNull
    public final TextView tvEffective;

    @NonNull
    public final TextView tvEmployeeTitle;

    @NonNull
    public final TextView tvMessageDes;

    @NonNull
    public final TextView tvPasswordLabel;

    @NonNull
    public final TextView tvReset;

    @NonNull
    public final TextView tvWifiAccount;

    /**
     * Unlike the other text fields, this one is typed as AppCompatTextView, so its AppCompat
     * methods need no cast.
     */
    @NonNull
    public final AppCompatTextView tvWifiName;

    @NonNull
    public final TextView tvWifiPassword;

    /**
     * Takes nineteen positional parameters, many of them TextView or ImageView. Two swapped
     * arguments still compile and bind the wrong views, so callers must keep this exact order.
     */
    public ActivityWiredLanBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnMode1,
            @NonNull ImageView ivBg,
            @NonNull ImageView ivCopyAccount,
            @NonNull ImageView ivCopyPassword,
            @NonNull ImageView ivPwdMask,
            @NonNull AppCompatImageView ivShowPassword,
            @NonNull ImageView ivWatermark,
            @NonNull FrameLayout layoutPwd,
            @NonNull TitleBarBinding layoutTitlebar,
            @NonNull TextView tvAccountLabel,
            @NonNull TextView tvEffective,
            @NonNull TextView tvEmployeeTitle,
            @NonNull TextView tvMessageDes,
            @NonNull TextView tvPasswordLabel,
            @NonNull TextView tvReset,
            @NonNull TextView tvWifiAccount,
            @NonNull AppCompatTextView tvWifiName,
            @NonNull TextView tvWifiPassword
    ) {
        this.rootView = rootView;
        this.btnMode1 = btnMode1;
        this.ivBg = ivBg;
        this.ivCopyAccount = ivCopyAccount;
        this.ivCopyPassword = ivCopyPassword;
        this.ivPwdMask = ivPwdMask;
        this.ivShowPassword = ivShowPassword;
        this.ivWatermark = ivWatermark;
        this.layoutPwd = layoutPwd;
        this.layoutTitlebar = layoutTitlebar;
        this.tvAccountLabel = tvAccountLabel;
        this.tvEffective = tvEffective;
        this.tvEmployeeTitle = tvEmployeeTitle;
        this.tvMessageDes = tvMessageDes;
        this.tvPasswordLabel = tvPasswordLabel;
        this.tvReset = tvReset;
        this.tvWifiAccount = tvWifiAccount;
        this.tvWifiName = tvWifiName;
        this.tvWifiPassword = tvWifiPassword;
    }

    /**
     * Returns the ConstraintLayout, not the nested title bar's root, as the view of this screen.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
