/*
 * Holds the views of an item_home_otp row, with a SwipeMenuLayout as root. The row has image views
 * for delete, drag, hide, password and status, a progress bar, and text views for the code, the
 * e-mail and the delete action. Unlike the VPN bindings, it has no inflate or bind of its own, so
 * an instance is built by passing views that were already found into the constructor.
 */
package com.mi.oa.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Holds the views of layout item_home_otp that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemHomeOtpBinding implements ViewBinding {
    @NonNull
    public final SwipeMenuLayout rootView;

    @NonNull
    public final ImageView ivOtpDel;

    @NonNull
    public final ImageView ivOtpDrag;

    @NonNull
    public final ImageView ivOtpHide;

    @NonNull
    public final ImageView ivOtpPwd;

    @NonNull
    public final ImageView ivOtpStatus;

    /**
     * Typed as SwipeMenuLayout like rootView, but passed in as a separate argument, so it may be a
     * different view from the root.
     */
    @NonNull
    public final SwipeMenuLayout layoutSwipe;

    @NonNull
    public final ProgressBar pbOtp;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvOtp;

    @NonNull
    public final TextView tvOtpEmail;

    public ItemHomeOtpBinding(
            @NonNull SwipeMenuLayout rootView,
            @NonNull ImageView ivOtpDel,
            @NonNull ImageView ivOtpDrag,
            @NonNull ImageView ivOtpHide,
            @NonNull ImageView ivOtpPwd,
            @NonNull ImageView ivOtpStatus,
            @NonNull SwipeMenuLayout layoutSwipe,
            @NonNull ProgressBar pbOtp,
            @NonNull TextView tvDelete,
            @NonNull TextView tvOtp,
            @NonNull TextView tvOtpEmail
    ) {
        this.rootView = rootView;
        this.ivOtpDel = ivOtpDel;
        this.ivOtpDrag = ivOtpDrag;
        this.ivOtpHide = ivOtpHide;
        this.ivOtpPwd = ivOtpPwd;
        this.ivOtpStatus = ivOtpStatus;
        this.layoutSwipe = layoutSwipe;
        this.pbOtp = pbOtp;
        this.tvDelete = tvDelete;
        this.tvOtp = tvOtp;
        this.tvOtpEmail = tvOtpEmail;
    }

    /**
     * Returns the SwipeMenuLayout given as rootView, which is the view the row's container
     * displays.
     */
    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return rootView;
    }
}
