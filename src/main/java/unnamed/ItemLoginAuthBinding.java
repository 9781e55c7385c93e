package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_login_v2_auth_bottom_sheet that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemLoginAuthBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivAuth;

    @NonNull
    public final ImageView ivRightArr;

    @NonNull
    public final TextView tvAuthName;

    public ItemLoginAuthBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivAuth,
            @NonNull ImageView ivRightArr,
            @NonNull TextView tvAuthName
    ) {
        this.rootView = rootView;
        this.ivAuth = ivAuth;
        this.ivRightArr = ivRightArr;
        this.tvAuthName = tvAuthName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
