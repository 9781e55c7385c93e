/*
 * Gives typed access to the views of the VPN mode dialog, so callers reach each icon, title and
 * row without looking it up by id. getRoot returns the LinearLayout at the top of that layout. A
 * VpnOptionClickListener carries one of these objects and passes it, with the chosen mode, to
 * HomeFragment.applyVpnModeChange, so the mode change works on the views of the same dialog that
 * was tapped.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout dialog_vpn_setting that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class VpnModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivFullSelected;

    @NonNull
    public final ImageView ivFullMode;

    @NonNull
    public final ImageView ivSplitSelected;

    @NonNull
    public final ImageView ivSplitMode;

    @NonNull
    public final ImageView ivVpnAuto;

    @NonNull
    public final ImageView ivVpnNode;

    @NonNull
    public final ConstraintLayout layoutFull;

    @NonNull
    public final ConstraintLayout layoutServer;

    @NonNull
    public final ConstraintLayout layoutSplit;

    @NonNull
    public final TextView tvFullTitle;

    @NonNull
    public final TextView tvNodeName;

    @NonNull
    public final TextView tvSplitTitle;

    /**
     * Takes views that were already found and checks nothing itself. The caller must pass views of
     * one inflated layout in this exact parameter order. Swapping two ImageView or two
     * ConstraintLayout arguments would still compile but would bind the wrong views.
     */
    public VpnModeBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivArrow,
            @NonNull ImageView ivFullSelected,
            @NonNull ImageView ivFullMode,
            @NonNull ImageView ivSplitSelected,
            @NonNull ImageView ivSplitMode,
            @NonNull ImageView ivVpnAuto,
            @NonNull ImageView ivVpnNode,
            @NonNull ConstraintLayout layoutFull,
            @NonNull ConstraintLayout layoutServer,
            @NonNull ConstraintLayout layoutSplit,
            @NonNull TextView tvFullTitle,
            @NonNull TextView tvNodeName,
            @NonNull TextView tvSplitTitle
    ) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.ivFullSelected = ivFullSelected;
        this.ivFullMode = ivFullMode;
        this.ivSplitSelected = ivSplitSelected;
        this.ivSplitMode = ivSplitMode;
        this.ivVpnAuto = ivVpnAuto;
        this.ivVpnNode = ivVpnNode;
        this.layoutFull = layoutFull;
        this.layoutServer = layoutServer;
        this.layoutSplit = layoutSplit;
        this.tvFullTitle = tvFullTitle;
        this.tvNodeName = tvNodeName;
        this.tvSplitTitle = tvSplitTitle;
    }

    /**
     * Narrowing the ViewBinding return type to LinearLayout lets callers use the root without a
     * cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
