/*
 * Gives typed access to a security check screen's views: a LinearLayout root and twelve children.
 * Among the children are an app bar with a collapsing toolbar, a pull-to-refresh container, a
 * Lottie animation and a list. It is built only through its constructor, from views the caller has
 * already found, and getRoot hands back the root it was given.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the views of layout activity_security_check that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class SecurityCheckBinding implements ViewBinding {
    /**
     * Named root rather than rootView; getRoot returns this field.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final FrameLayout dashboard;

    @NonNull
    public final LinearLayout llChecking;

    @NonNull
    public final LinearLayout llResult;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final TextView refreshText;

    @NonNull
    public final ImageView riskTotalIcon;

    /**
     * A SmartRefreshLayout, the container whose pull gesture that library handles.
     */
    @NonNull
    public final SmartRefreshLayout swipeLayout;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvResultDesp;

    public SecurityCheckBinding(
            @NonNull LinearLayout root,
            @NonNull AppBarLayout appBarLayout,
            @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull FrameLayout dashboard,
            @NonNull LinearLayout llChecking,
            @NonNull LinearLayout llResult,
            @NonNull LottieAnimationView lottieView,
            @NonNull RecyclerView recycleView,
            @NonNull TextView refreshText,
            @NonNull ImageView riskTotalIcon,
            @NonNull SmartRefreshLayout swipeLayout,
            @NonNull TextView tvResult,
            @NonNull TextView tvResultDesp
    ) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.dashboard = dashboard;
        this.llChecking = llChecking;
        this.llResult = llResult;
        this.lottieView = lottieView;
        this.recycleView = recycleView;
        this.refreshText = refreshText;
        this.riskTotalIcon = riskTotalIcon;
        this.swipeLayout = swipeLayout;
        this.tvResult = tvResult;
        this.tvResultDesp = tvResultDesp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root instance on every call.
        return root;
    }
}
