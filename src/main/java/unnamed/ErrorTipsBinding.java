/*
 * Bundles the root ConstraintLayout of one error-tips layout with four child views, handing the
 * root out through getRoot.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout fragment_login_error that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ErrorTipsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivTips;

    /**
     * Typed as AppCompatImageView rather than ImageView, so the AppCompat tint methods are
     * available without a cast.
     */
    @NonNull
    public final AppCompatImageView toolbarBackBtn;

    @NonNull
    public final TextView tvTipsDesc;

    @NonNull
    public final TextView tvTipsTitle;

    /**
     * Stores the five views exactly as given; nothing is looked up or null-checked here.
     */
    public ErrorTipsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivTips,
            @NonNull AppCompatImageView toolbarBackBtn,
            @NonNull TextView tvTipsDesc,
            @NonNull TextView tvTipsTitle
    ) {
        this.rootView = rootView;
        this.ivTips = ivTips;
        this.toolbarBackBtn = toolbarBackBtn;
        this.tvTipsDesc = tvTipsDesc;
        this.tvTipsTitle = tvTipsTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
