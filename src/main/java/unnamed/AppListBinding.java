/*
 * Wraps an inflated fragment_home_app_list layout. inflate builds the view tree, and bind finds
 * the title bar and app list in it, failing fast when either is absent. The result exposes those
 * views under the LinearLayout root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout fragment_home_app_list that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class AppListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final RecyclerView rvApps;

    public AppListBinding(
            @NonNull LinearLayout rootView,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull RecyclerView rvApps
    ) {
        this.rootView = rootView;
        this.layoutTitlebar = layoutTitlebar;
        this.rvApps = rvApps;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches directly; parent only supplies layout params. Attaching is done
        // explicitly below, so bind always gets the layout's own root. With attachToParent true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.fragment_home_app_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_home_app_list; the first one missing stops the lookup.
     */
    @NonNull
    public static AppListBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block sends every failed lookup to one shared error path. id always holds
        // the ID being looked up, so the message names the first missing view.
        missingId: {
            id = R.id.layout_titlebar;
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.rv_apps;
            RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
            if (rvApps == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout.
            return new AppListBinding((LinearLayout) rootView, layoutTitlebar, rvApps);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
