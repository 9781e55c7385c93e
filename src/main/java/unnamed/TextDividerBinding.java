package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a label and a divider under a ConstraintLayout root. There is no bind or inflate here, so
 * callers pass the views to the constructor.
 */
public final class TextDividerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final View divider;

    public TextDividerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label, @NonNull View divider) {
        this.rootView = rootView;
        this.label = label;
        this.divider = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
