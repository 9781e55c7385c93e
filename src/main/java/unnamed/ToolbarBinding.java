/*
 * Binds layout_toolbar for screens that use the full toolbar: back button, title, right text, scan
 * icon and cancel text. bind requires all five ids, which makes it stricter than TitleBarBinding,
 * which binds the same layout with three. The constructor then fills the alias fields from those
 * few views, so reading an alias gives the same object as reading its source field.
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
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * bind passes the root view for both parameters, so a binding made by bind has rootLayout
     * identical to rootView.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final TextView toolbarTvId;

    @NonNull
    public final TextView tvRight;

    @NonNull
    public final AppCompatImageView ivScan;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final AppCompatImageView btnBack;

    @NonNull
    public final AppCompatImageView back;

    @NonNull
    public final AppCompatImageView toolbarBackBtn;

    @NonNull
    public final AppCompatImageView ivToolbarLeft;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatImageView backImage;

    @NonNull
    public final AppCompatImageView toolbarIvBack;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final TextView toolbarTvTitle;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView tvToolbarTitle;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatImageView scanButton;

    public ToolbarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull TextView toolbarTvId,
            @NonNull TextView tvRight,
            @NonNull AppCompatImageView ivScan,
            @NonNull TextView tvCancel
    ) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.toolbarTvId = toolbarTvId;
        this.tvRight = tvRight;
        this.ivScan = ivScan;
        this.tvCancel = tvCancel;
        // Eight more fields hold the backButton reference, so a click listener set through any of
        // them lands on the same toolbar_back_btn view.
        this.btnBack = backButton;
        this.back = backButton;
        this.toolbarBackBtn = backButton;
        this.ivToolbarLeft = backButton;
        this.backIcon = backButton;
        this.backImage = backButton;
        this.toolbarIvBack = backButton;
        this.ivBack = backButton;
        // Four title fields hold toolbarTvId, the toolbar_tv_id view, so setting text through
        // titleText or toolbarTvTitle changes the same TextView.
        this.toolbarTvTitle = toolbarTvId;
        this.titleView = toolbarTvId;
        this.tvToolbarTitle = toolbarTvId;
        this.titleText = toolbarTvId;
        // scanButton is the iv_scan view under another name.
        this.scanButton = ivScan;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, because inflate with true would return the
        // parent instead of the layout's root and bind would search the wrong view.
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
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so after a break it names the view that was not found.
        // The order is back button, title, right text, scan, cancel.
        missingId: {
            id = R.id.toolbar_back_btn;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.toolbar_tv_id;
            TextView toolbarTvId = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvId == null) {
                break missingId;
            }
            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }
            id = R.id.iv_scan;
            AppCompatImageView ivScan = ViewBindings.findChildViewById(rootView, id);
            if (ivScan == null) {
                break missingId;
            }
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }
            // The same cast serves both rootView and rootLayout; a root that is not a
            // ConstraintLayout throws ClassCastException.
            return new ToolbarBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView,
                    backButton, toolbarTvId, tvRight, ivScan, tvCancel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Example: a layout_toolbar without tv_cancel passes the first four lookups and throws
        // here with the full resource name of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
