/*
 * Inflates a two-view dialog layout, or wraps one already inflated, and returns its root
 * LinearLayout along with btnClose and tvDebugInfo. Both inflate overloads end in bind, which is
 * where missing views are detected.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout dialog_single_text that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class DialogSingleTextBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView tvDebugInfo;

    public DialogSingleTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnClose,
            @NonNull TextView tvDebugInfo
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.tvDebugInfo = tvDebugInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is attached
     * nowhere.
     */
    @NonNull
    public static DialogSingleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated unattached and added by hand below, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_single_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated dialog_single_text; the first one missing stops the lookup.
     */
    @NonNull
    public static DialogSingleTextBinding bind(@NonNull View rootView) {
        int id;
        // id holds the view id being checked, so a break leaves the first missing one in it; if
        // btn_close is absent, tv_debug_info is never looked up.
        missingId: {
            id = R.id.btn_close;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.tv_debug_info;
            TextView tvDebugInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDebugInfo == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new DialogSingleTextBinding((LinearLayout) rootView, btnClose, tvDebugInfo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
