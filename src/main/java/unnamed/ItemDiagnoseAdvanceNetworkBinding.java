/*
 * Gives typed access to the five views of one diagnosis row. getRoot returns the root
 * ConstraintLayout for the ViewBinding contract, and an ImageView, a Lottie animation view and two
 * TextViews are public fields. The class does no lookup itself; whoever builds it supplies every
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the views of layout item_diagnose_advance_network that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemDiagnoseAdvanceNetworkBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final LottieAnimationView ivStatusLoading;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvName;

    /**
     * Arguments are positional, and tvDetail and tvName share a type, so swapping them compiles
     * without complaint.
     */
    public ItemDiagnoseAdvanceNetworkBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivStatus,
            @NonNull LottieAnimationView ivStatusLoading,
            @NonNull TextView tvDetail,
            @NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.ivStatus = ivStatus;
        this.ivStatusLoading = ivStatusLoading;
        this.tvDetail = tvDetail;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
