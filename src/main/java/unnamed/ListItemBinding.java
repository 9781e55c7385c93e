/*
 * Holds the views of a list item, namely a LinearLayout root and title and content TextViews.
 * getRoot returns the root as the ViewBinding contract expects.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView contentView;

    public ListItemBinding(
            @NonNull final LinearLayout rootLayout,
            @NonNull final TextView titleView,
            @NonNull final TextView contentView
    ) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.contentView = contentView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
