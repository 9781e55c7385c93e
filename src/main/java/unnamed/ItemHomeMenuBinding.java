/*
 * Gives typed access to one home menu row: three ImageViews and a TextView as public fields, and
 * the root ConstraintLayout through getRoot for the ViewBinding contract. The views come from the
 * caller; nothing is inflated or looked up here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_home_menu that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemHomeMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivHightlight;

    @NonNull
    public final ImageView ivMenu;

    @NonNull
    public final TextView tvMenu;

    /**
     * The three ImageView parameters are interchangeable in type, so every caller must keep their
     * order.
     */
    public ItemHomeMenuBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivArrow,
            @NonNull ImageView ivHightlight,
            @NonNull ImageView ivMenu,
            @NonNull TextView tvMenu
    ) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.ivHightlight = ivHightlight;
        this.ivMenu = ivMenu;
        this.tvMenu = tvMenu;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
