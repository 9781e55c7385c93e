package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_error that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class LayoutErrorBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnPrimary;

    @NonNull
    public final TextView btnSecondary;

    @NonNull
    public final TextView diagnoseButton;

    @NonNull
    public final TextView retryButton;

    public LayoutErrorBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnPrimary,
            @NonNull TextView btnSecondary
    ) {
        this.rootView = rootView;
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.diagnoseButton = btnSecondary;
        this.retryButton = btnPrimary;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_error; the first one missing stops the lookup.
     */
    @NonNull
    public static LayoutErrorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_primary;
            TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
            if (btnPrimary == null) {
                break missingId;
            }
            id = R.id.btn_secondary;
            TextView btnSecondary = ViewBindings.findChildViewById(rootView, id);
            if (btnSecondary == null) {
                break missingId;
            }
            return new LayoutErrorBinding((ConstraintLayout) rootView, btnPrimary, btnSecondary);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
