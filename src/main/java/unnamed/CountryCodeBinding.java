package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_country_code that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class CountryCodeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCountryCode;

    @NonNull
    public final TextView tvCountryName;

    @NonNull
    public final View vLine;

    public CountryCodeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvCountryCode,
            @NonNull TextView tvCountryName,
            @NonNull View vLine
    ) {
        this.rootView = rootView;
        this.tvCountryCode = tvCountryCode;
        this.tvCountryName = tvCountryName;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
