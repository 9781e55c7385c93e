package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_login_v2_code_input that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class CodeInputBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etLoginCode;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView tvGetCode;

    public CodeInputBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText etLoginCode,
            @NonNull ConstraintLayout layoutRoot,
            @NonNull TextView tvGetCode
    ) {
        this.rootView = rootView;
        this.etLoginCode = etLoginCode;
        this.layoutRoot = layoutRoot;
        this.tvGetCode = tvGetCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
