/*
 * Binds layout_toolbar for screens that need only the back button, title and scan icon. inflate
 * turns the layout into views, bind looks those three up by id and fails on the first one that is
 * absent, and the constructor stores them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_toolbar that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class TitleBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final TextView toolbarTvTitle;

    @NonNull
    public final AppCompatImageView ivScan;

    @NonNull
    public final AppCompatImageView ivBack;

    public TitleBarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView backButton,
            @NonNull TextView toolbarTvTitle,
            @NonNull AppCompatImageView ivScan
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.toolbarTvTitle = toolbarTvTitle;
        this.ivScan = ivScan;
        // ivBack holds the toolbar_back_btn view, and no separate lookup fills it.
        this.ivBack = backButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
        // adding the view afterwards keeps the attach step under this method's own flag.
        View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_toolbar; the first one missing stops the lookup.
     */
    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump to the throw below while id still holds
        // the id that was not found.
        missingId: {
            id = R.id.toolbar_back_btn;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.toolbar_tv_id;
            TextView toolbarTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvTitle == null) {
                break missingId;
            }
            id = R.id.iv_scan;
            AppCompatImageView ivScan = ViewBindings.findChildViewById(rootView, id);
            if (ivScan == null) {
                break missingId;
            }
            // This cast requires layout_toolbar's root to be a ConstraintLayout; any other root
            // type throws ClassCastException here.
            return new TitleBarBinding((ConstraintLayout) rootView, backButton, toolbarTvTitle,
                    ivScan);
        }
        // getResourceName gives the full name of that id (package, type and entry), so the message
        // says which of the three views is absent. For example, a layout without iv_scan fails
        // here after the first two lookups succeed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
