package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_privacy_checkbox that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class PrivacyCheckBoxBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView cbPrivacy;

    @NonNull
    public final TextView tvPrivacy;

    public PrivacyCheckBoxBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatImageView cbPrivacy,
            @NonNull TextView tvPrivacy
    ) {
        this.rootView = rootView;
        this.cbPrivacy = cbPrivacy;
        this.tvPrivacy = tvPrivacy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
