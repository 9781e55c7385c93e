/*
 * Gives typed access to the app search screen's views: a LinearLayout root, the search field, two
 * lists with their labels, and two included layouts held as their own bindings. inflate passes the
 * inflated root to bind, which finds every view by ID in a fixed order. bind wraps the included
 * title bar and empty-state layouts in ToolbarBinding and LayoutEmptyBinding, and then calls the
 * constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout fragment_home_app_search that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class SearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    /**
     * A nested binding rather than a view; its views are reached through it, and its root is the
     * view found under the ID layout_titlebar.
     */
    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final RecyclerView rvHistory;

    @NonNull
    public final TextView tvHistoryLabel;

    @NonNull
    public final RecyclerView rvSearchResult;

    /**
     * Also a nested binding, built from the view found under layout_empty.
     */
    @NonNull
    public final LayoutEmptyBinding layoutEmpty;

    @NonNull
    public final TextView tvResultLabel;

    public SearchBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText etSearch,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull RecyclerView rvHistory,
            @NonNull TextView tvHistoryLabel,
            @NonNull RecyclerView rvSearchResult,
            @NonNull LayoutEmptyBinding layoutEmpty,
            @NonNull TextView tvResultLabel
    ) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.layoutTitlebar = layoutTitlebar;
        this.rvHistory = rvHistory;
        this.tvHistoryLabel = tvHistoryLabel;
        this.rvSearchResult = rvSearchResult;
        this.layoutEmpty = layoutEmpty;
        this.tvResultLabel = tvResultLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses neither a parent nor attaching, so the root gets no layout parameters from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached even when attaching is asked for, since LayoutInflater would otherwise
        // return the parent and bind needs the layout's own root; the root is added to the parent
        // afterwards.
        View root = inflater.inflate(R.layout.fragment_home_app_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_home_app_search; the first one missing stops the lookup.
     */
    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        // Tracks the ID under lookup so the exception after a break names the missing view.
        int id;
        missingId: {
            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            // Looked up as a plain View first, so its absence is reported under this screen's ID
            // before the nested binding is built from it.
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.rv_history;
            RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
            if (rvHistory == null) {
                break missingId;
            }
            id = R.id.tv_history_label;
            TextView tvHistoryLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvHistoryLabel == null) {
                break missingId;
            }
            id = R.id.rv_search_result;
            RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
            if (rvSearchResult == null) {
                break missingId;
            }
            id = R.id.layout_empty;
            View layoutEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmptyView == null) {
                break missingId;
            }
            // Built only after the null check, so LayoutEmptyBinding.bind never gets a null view
            // from here.
            LayoutEmptyBinding layoutEmpty = LayoutEmptyBinding.bind(layoutEmptyView);
            id = R.id.tv_result_label;
            TextView tvResultLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvResultLabel == null) {
                break missingId;
            }
            // The root is cast to LinearLayout here; a layout with another root type throws
            // ClassCastException instead of the missing-view error.
            return new SearchBinding((LinearLayout) rootView, etSearch, layoutTitlebar, rvHistory,
                    tvHistoryLabel, rvSearchResult, layoutEmpty, tvResultLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
