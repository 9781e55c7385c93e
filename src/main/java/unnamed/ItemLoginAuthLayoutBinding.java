package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_login_auth_layout that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemLoginAuthLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivAuth;

    @NonNull
    public final TextView tvAuth;

    public ItemLoginAuthLayoutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivAuth,
            @NonNull TextView tvAuth
    ) {
        this.rootView = rootView;
        this.ivAuth = ivAuth;
        this.tvAuth = tvAuth;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
