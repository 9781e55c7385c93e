package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_search_title that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemSearchTitleBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView tvSearch;

    public ItemSearchTitleBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView tvSearch
    ) {
        this.rootView = rootView;
        this.tvSearch = tvSearch;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
