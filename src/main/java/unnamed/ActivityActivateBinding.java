package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_activate that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityActivateBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnVerify;

    @NonNull
    public final EditText etActivate;

    @NonNull
    public final TextView tvDesc;

    public ActivityActivateBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnVerify,
            @NonNull EditText etActivate,
            @NonNull TextView tvDesc
    ) {
        this.rootView = rootView;
        this.btnVerify = btnVerify;
        this.etActivate = etActivate;
        this.tvDesc = tvDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
