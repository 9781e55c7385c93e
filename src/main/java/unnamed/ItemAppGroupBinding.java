package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_app_group that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemAppGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final TextView tvGroupTitle;

    @NonNull
    public final TextView tvShowAllApps;

    public ItemAppGroupBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvList,
            @NonNull TextView tvGroupTitle,
            @NonNull TextView tvShowAllApps
    ) {
        this.rootView = rootView;
        this.rvList = rvList;
        this.tvGroupTitle = tvGroupTitle;
        this.tvShowAllApps = tvShowAllApps;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
