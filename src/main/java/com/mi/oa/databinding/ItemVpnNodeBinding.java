/*
 * View binding for item_vpn_node, a row with a select icon, a node icon, a delay, an export label
 * and value, a tvDeticated text and a vExportHot view. Inflate creates the layout and bind looks
 * up all eight children in a fixed order. The first missing view stops the lookup and is named in
 * a NullPointerException, so a layout change that drops or renames an id fails here rather than
 * later.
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
 * Holds the views of layout item_vpn_node that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemVpnNodeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final ImageView ivVpnNode;

    @NonNull
    public final TextView tvDelay;

    @NonNull
    public final TextView tvDeticated;

    @NonNull
    public final TextView tvExport;

    @NonNull
    public final TextView tvExportLabel;

    @NonNull
    public final TextView tvNode;

    @NonNull
    public final View vExportHot;

    public ItemVpnNodeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivSelect,
            @NonNull ImageView ivVpnNode,
            @NonNull TextView tvDelay,
            @NonNull TextView tvDeticated,
            @NonNull TextView tvExport,
            @NonNull TextView tvExportLabel,
            @NonNull TextView tvNode,
            @NonNull View vExportHot
    ) {
        this.rootView = rootView;
        this.ivSelect = ivSelect;
        this.ivVpnNode = ivVpnNode;
        this.tvDelay = tvDelay;
        this.tvDeticated = tvDeticated;
        this.tvExport = tvExport;
        this.tvExportLabel = tvExportLabel;
        this.tvNode = tvNode;
        this.vExportHot = vExportHot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching, so the returned root keeps no layout params
     * from a container.
     */
    @NonNull
    public static ItemVpnNodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVpnNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach false and then adds the view manually. When attachToParent
        // is true, parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.item_vpn_node, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so the lookups search the inflated root either way.
        return bind(root);
    }

    /**
     * Looks the views up in an inflated item_vpn_node; the first one missing stops the lookup.
     */
    @NonNull
    public static ItemVpnNodeBinding bind(@NonNull View rootView) {
        // Holds the id being looked up at each step, so after a break it names the missing view.
        int id;
        // The lookup order is iv_select, iv_vpn_node, tv_delay, tv_deticated, tv_export,
        // tv_export_label, tv_node, v_export_hot. For example, if tv_delay and tv_node are both
        // missing, only tv_delay is reported.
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
            id = R.id.tv_delay;
            TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
            if (tvDelay == null) {
                break missingId;
            }
            id = R.id.tv_deticated;
            TextView tvDeticated = ViewBindings.findChildViewById(rootView, id);
            if (tvDeticated == null) {
                break missingId;
            }
            id = R.id.tv_export;
            TextView tvExport = ViewBindings.findChildViewById(rootView, id);
            if (tvExport == null) {
                break missingId;
            }
            id = R.id.tv_export_label;
            TextView tvExportLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvExportLabel == null) {
                break missingId;
            }
            id = R.id.tv_node;
            TextView tvNode = ViewBindings.findChildViewById(rootView, id);
            if (tvNode == null) {
                break missingId;
            }
            id = R.id.v_export_hot;
            View vExportHot = ViewBindings.findChildViewById(rootView, id);
            if (vExportHot == null) {
                break missingId;
            }
            // Reached only when all eight views were found. The root must be a ConstraintLayout or
            // this cast throws ClassCastException.
            return new ItemVpnNodeBinding((ConstraintLayout) rootView, ivSelect, ivVpnNode, tvDelay,
                    tvDeticated, tvExport, tvExportLabel, tvNode, vExportHot);
        }
        // Converts the numeric id into its package:type/name resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
