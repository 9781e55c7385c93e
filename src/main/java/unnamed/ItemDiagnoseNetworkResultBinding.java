/*
 * Gives typed access to one network result row. getRoot returns the root ConstraintLayout for the
 * ViewBinding contract, and an ImageView plus three TextViews are public fields that callers read
 * directly. No views are looked up here; the caller passes each one in.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_diagnose_network_result that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemDiagnoseNetworkResultBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvNetworkName;

    @NonNull
    public final TextView tvResult;

    /**
     * The three TextView parameters are positional and alike in type, so their order must match
     * the caller's.
     */
    public ItemDiagnoseNetworkResultBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLogo,
            @NonNull TextView tvDetail,
            @NonNull TextView tvNetworkName,
            @NonNull TextView tvResult
    ) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.tvDetail = tvDetail;
        this.tvNetworkName = tvNetworkName;
        this.tvResult = tvResult;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
