/*
 * View binding for item_vpn_export. Inflate creates the layout, and bind finds each required child
 * by id and builds the holder, with the root cast to ConstraintLayout. The lookups run in a fixed
 * order, and the first missing view ends them with a NullPointerException naming that id.
 */
package com.mi.oa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout item_vpn_export that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemVpnExportBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final ImageView ivVpnNode;

    @NonNull
    public final TextView tvNode;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final View vDot;

    public ItemVpnExportBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivSelect,
            @NonNull ImageView ivVpnNode,
            @NonNull TextView tvNode,
            @NonNull TextView tvStatus,
            @NonNull View vDot
    ) {
        this.rootView = rootView;
        this.ivSelect = ivSelect;
        this.ivVpnNode = ivVpnNode;
        this.tvNode = tvNode;
        this.tvStatus = tvStatus;
        this.vDot = vDot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and does not attach. The root is inflated without a parent's layout params,
     * so the caller adds it to a container itself.
     */
    @NonNull
    public static ItemVpnExportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVpnExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach false and then adds the view manually. When attachToParent
        // is true, parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.item_vpn_export, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated item_vpn_export; the first one missing stops the lookup.
     */
    @NonNull
    public static ItemVpnExportBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the id of the view that was not found.
        int id;
        // Labeled block: any break skips the return below and falls through to the exception.
        missingId: {
            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }
            id = R.id.iv_vpn_node;
            ImageView ivVpnNode = ViewBindings.findChildViewById(rootView, id);
            if (ivVpnNode == null) {
                break missingId;
            }
            id = R.id.tv_node;
            TextView tvNode = ViewBindings.findChildViewById(rootView, id);
            if (tvNode == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            id = R.id.v_dot;
            View vDot = ViewBindings.findChildViewById(rootView, id);
            if (vDot == null) {
                break missingId;
            }
            // Reached only when all five views were found. The root must be a ConstraintLayout or
            // this cast throws ClassCastException.
            return new ItemVpnExportBinding((ConstraintLayout) rootView, ivSelect, ivVpnNode,
                    tvNode, tvStatus, vDot);
        }
        // getResourceName turns the numeric id into the package:type/name form, for example
        // com.mi.oa:id/tv_node when tv_node is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
