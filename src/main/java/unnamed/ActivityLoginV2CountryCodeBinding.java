/*
 * Gives typed access to the activity_login_v2_country_code layout: its LinearLayout root, an
 * EditText, a RecyclerView, and nested bindings for the included error layout and toolbar. inflate
 * inflates the layout and passes the root to bind. bind looks up each id in order and wraps each
 * included layout's root with that layout's own bind as soon as it is found. It builds the binding
 * only after all four lookups succeed; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_login_v2_country_code that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityLoginV2CountryCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    /**
     * Holds a nested binding for the included error layout; the views inside it are reached
     * through this object, not found here.
     */
    @NonNull
    public final LayoutErrorBinding layoutError;

    @NonNull
    public final RecyclerView rvCountryCode;

    @NonNull
    public final ToolbarBinding toolbar;

    public ActivityLoginV2CountryCodeBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText etSearch,
            @NonNull LayoutErrorBinding layoutError,
            @NonNull RecyclerView rvCountryCode,
            @NonNull ToolbarBinding toolbar
    ) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.layoutError = layoutError;
        this.rvCountryCode = rvCountryCode;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginV2CountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout_ attributes give no layout params until it
        // joins a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginV2CountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to build layout params; the false argument makes the inflater
        // return the inflated root instead of attaching it.
        View root = inflater.inflate(R.layout.activity_login_v2_country_code, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_login_v2_country_code; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityLoginV2CountryCodeBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup; a break leaves it pointing at the view that was
        // absent.
        int id;
        missingId: {
            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }
            id = R.id.layout_error;
            // Found as a plain View because it is an included layout; LayoutErrorBinding.bind
            // builds its binding on the next line.
            View layoutErrorView = ViewBindings.findChildViewById(rootView, id);
            if (layoutErrorView == null) {
                break missingId;
            }
            LayoutErrorBinding layoutError = LayoutErrorBinding.bind(layoutErrorView);
            id = R.id.rv_country_code;
            RecyclerView rvCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (rvCountryCode == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // Lookups run in order, so when et_search is absent the toolbar id is never searched
            // and et_search alone is reported.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            // The root must be a LinearLayout; a different root type fails with a
            // ClassCastException at this cast.
            return new ActivityLoginV2CountryCodeBinding((LinearLayout) rootView, etSearch,
                    layoutError, rvCountryCode, toolbar);
        }
        // Turns the int id into its full resource name, e.g. one ending in id/toolbar, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
