package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_country_code_letter that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class CountryCodeLetterBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvLetter;

    public CountryCodeLetterBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvLetter
    ) {
        this.rootView = rootView;
        this.tvLetter = tvLetter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
