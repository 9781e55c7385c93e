/*
 * Inflates or wraps the VPN settings layout and exposes its views as typed fields, including
 * nested bindings for the included error and title-bar layouts. inflate creates the view tree and
 * hands its root to bind. bind finds each required view by ID and throws if one is absent;
 * otherwise it calls the constructor, which only stores the references. Callers either inflate
 * here or pass an already inflated root to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout fragment_vpn_setting that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentVpnSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LayoutErrorBinding layoutError;

    @NonNull
    public final LinearLayout layoutMode;

    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final RecyclerView listVpnNode;

    @NonNull
    public final TextView tvCurentMode;

    @NonNull
    public final TextView tvFull;

    @NonNull
    public final TextView tvSplit;

    public FragmentVpnSettingBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LayoutErrorBinding layoutError,
            @NonNull LinearLayout layoutMode,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull RecyclerView listVpnNode,
            @NonNull TextView tvCurentMode,
            @NonNull TextView tvFull,
            @NonNull TextView tvSplit
    ) {
        this.rootView = rootView;
        this.layoutError = layoutError;
        this.layoutMode = layoutMode;
        this.layoutTitlebar = layoutTitlebar;
        this.listVpnNode = listVpnNode;
        this.tvCurentMode = tvCurentMode;
        this.tvFull = tvFull;
        this.tvSplit = tvSplit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVpnSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes from XML are not resolved against any
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVpnSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching is wanted, because inflating with true
        // would return the parent instead of the new root, and bind needs the root. The parent is
        // still passed so the root gets layout params suited to it, and addView attaches it
        // afterwards.
        View root = inflater.inflate(R.layout.fragment_vpn_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_vpn_setting; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentVpnSettingBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID being looked up, so after a break it names the missing view. For
        // example, if tv_full is absent, the break after its lookup leaves id at R.id.tv_full and
        // the exception names that resource.
        missingId: {
            id = R.id.layout_error;
            // findChildViewById searches the root's descendants, not the root itself.
            View layoutErrorView = ViewBindings.findChildViewById(rootView, id);
            if (layoutErrorView == null) {
                break missingId;
            }
            // The included layout's own bind checks its children and can throw for one of them
            // before the lookups that follow here run.
            LayoutErrorBinding layoutError = LayoutErrorBinding.bind(layoutErrorView);
            id = R.id.layout_mode;
            LinearLayout layoutMode = ViewBindings.findChildViewById(rootView, id);
            if (layoutMode == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.list_vpn_node;
            RecyclerView listVpnNode = ViewBindings.findChildViewById(rootView, id);
            if (listVpnNode == null) {
                break missingId;
            }
            id = R.id.tv_curent_mode;
            TextView tvCurentMode = ViewBindings.findChildViewById(rootView, id);
            if (tvCurentMode == null) {
                break missingId;
            }
            id = R.id.tv_full;
            TextView tvFull = ViewBindings.findChildViewById(rootView, id);
            if (tvFull == null) {
                break missingId;
            }
            id = R.id.tv_split;
            TextView tvSplit = ViewBindings.findChildViewById(rootView, id);
            if (tvSplit == null) {
                break missingId;
            }
            // Throws ClassCastException if the root passed in is not a ConstraintLayout.
            return new FragmentVpnSettingBinding((ConstraintLayout) rootView, layoutError,
                    layoutMode, layoutTitlebar, listVpnNode, tvCurentMode, tvFull, tvSplit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
