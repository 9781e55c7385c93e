package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of one inflated layout; each reference is set once in the constructor and never
 * changes afterwards.
 */
public final class LoginBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText inputField;

    @NonNull
    public final CodeInputLayout codeInput;

    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextView statusText;

    public LoginBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ClearIconEditText inputField,
            @NonNull final CodeInputLayout codeInput,
            @NonNull final LoadingButton submitButton,
            @NonNull final TextView holder,
            @NonNull final TextView statusText
    ) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.codeInput = codeInput;
        this.submitButton = submitButton;
        this.statusText = statusText;
    }

    /**
     * Returns the ConstraintLayout passed in as rootView, the outermost view of the layout.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
