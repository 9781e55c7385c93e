/*
 * Holds the views of an already-inflated layout_info in public final fields. The constructor is
 * the only way in, so the caller finds each view and passes it; getRoot() returns the top
 * ConstraintLayout. No lookup or checking happens here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_info that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivHightlight;

    @NonNull
    public final ImageView ivRightArr;

    @NonNull
    public final LinearLayout layoutRight;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvRight;

    /**
     * Typed only as View, so callers get just the base View methods on it.
     */
    @NonNull
    public final View vLine;

    /**
     * rootView and layoutRoot are separate parameters; nothing here requires them to be the same
     * view or different ones.
     */
    public LayoutInfoBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivHightlight,
            @NonNull ImageView ivRightArr,
            @NonNull LinearLayout layoutRight,
            @NonNull ConstraintLayout layoutRoot,
            @NonNull TextView tvLeft,
            @NonNull TextView tvRight,
            @NonNull View vLine
    ) {
        this.rootView = rootView;
        this.ivHightlight = ivHightlight;
        this.ivRightArr = ivRightArr;
        this.layoutRight = layoutRight;
        this.layoutRoot = layoutRoot;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
