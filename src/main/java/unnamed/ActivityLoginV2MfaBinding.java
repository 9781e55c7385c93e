/*
 * Gives typed access to the activity_login_v2_mfa layout: its ConstraintLayout root, an inner
 * ConstraintLayout, a RecyclerView, a FragmentContainerView, a TextView and a nested
 * ToolbarBinding. Instances are made through the public constructor, which stores the views it is
 * given without looking anything up or checking for null. getRoot returns whatever root was passed
 * in.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_login_v2_mfa that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityLoginV2MfaBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutMoreMfa;

    @NonNull
    public final RecyclerView listMfaType;

    @NonNull
    public final FragmentContainerView navHost;

    /**
     * Holds a nested binding for the toolbar rather than a View; its views are reached through
     * that object.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvAuth;

    /**
     * Callers must pass views from one inflated copy of the layout, since nothing here ties them
     * to each other or to the root.
     */
    public ActivityLoginV2MfaBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutMoreMfa,
            @NonNull RecyclerView listMfaType,
            @NonNull FragmentContainerView navHost,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvAuth
    ) {
        this.rootView = rootView;
        this.layoutMoreMfa = layoutMoreMfa;
        this.listMfaType = listMfaType;
        this.navHost = navHost;
        this.toolbar = toolbar;
        this.tvAuth = tvAuth;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
