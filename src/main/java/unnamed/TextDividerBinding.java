package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a tvMfaType and a vLine under a ConstraintLayout root. There is no bind or inflate here, so
 * callers pass the views to the constructor.
 */
public final class TextDividerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvMfaType;

    @NonNull
    public final View vLine;

    public TextDividerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvMfaType, @NonNull View vLine) {
        this.rootView = rootView;
        this.tvMfaType = tvMfaType;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
