package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the views of layout layout_banner that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutBannerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvIndicator;

    @NonNull
    public final ViewPager2 vpBanner;

    public LayoutBannerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvIndicator,
            @NonNull ViewPager2 vpBanner
    ) {
        this.rootView = rootView;
        this.tvIndicator = tvIndicator;
        this.vpBanner = vpBanner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
