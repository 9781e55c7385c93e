/*
 * Gives typed access to the activity_guest_wifi_apply layout: its ConstraintLayout root, a
 * FrameLayout, and nested bindings for two included layouts, one for the error layout and one for
 * the title bar. inflate inflates the layout and passes the root to bind. bind finds each included
 * layout's root as a plain View and wraps it with that layout's own bind before moving on to the
 * next id. A missing id ends bind with a NullPointerException that names it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_guest_wifi_apply that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityGuestWifiApplyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout layoutContainer;

    /**
     * Holds a binding object for the included error layout rather than a View; the views of that
     * layout are reached through it.
     */
    @NonNull
    public final LayoutErrorBinding layoutError;

    @NonNull
    public final ToolbarBinding layoutTitlebar;

    public ActivityGuestWifiApplyBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout layoutContainer,
            @NonNull LayoutErrorBinding layoutError,
            @NonNull ToolbarBinding layoutTitlebar
    ) {
        this.rootView = rootView;
        this.layoutContainer = layoutContainer;
        this.layoutError = layoutError;
        this.layoutTitlebar = layoutTitlebar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGuestWifiApplyBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's XML layout_ attributes give no layout params until it is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGuestWifiApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params while the false argument keeps the inflater from
        // attaching, so the returned view is the layout root.
        View root = inflater.inflate(R.layout.activity_guest_wifi_apply, parent, false);
        // Callers passing true must also pass a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_guest_wifi_apply; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityGuestWifiApplyBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup, which the throw reports after a break.
        int id;
        missingId: {
            id = R.id.layout_container;
            FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainer == null) {
                break missingId;
            }
            id = R.id.layout_error;
            // The error layout is an included layout, so its root is found as a plain View.
            View layoutErrorView = ViewBindings.findChildViewById(rootView, id);
            if (layoutErrorView == null) {
                break missingId;
            }
            // The nested binding is made right away, before the title bar is looked up.
            LayoutErrorBinding layoutError = LayoutErrorBinding.bind(layoutErrorView);
            id = R.id.layout_titlebar;
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            // The cast requires the layout root to be a ConstraintLayout; another type fails here
            // with a ClassCastException.
            return new ActivityGuestWifiApplyBinding((ConstraintLayout) rootView, layoutContainer,
                    layoutError, layoutTitlebar);
        }
        // Resolves the int id to its resource name, e.g. one ending in id/layout_titlebar, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
