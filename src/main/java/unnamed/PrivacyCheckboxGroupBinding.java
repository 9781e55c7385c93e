/*
 * Typed references to a group of three privacy checkbox rows, each made of a container, an icon
 * and a text; getRoot returns the outer ConstraintLayout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_privacy_checkbox_group that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class PrivacyCheckboxGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The first row's icon and text carry no number while its container is layoutCheckbox1:
     * cbPrivacy and tvPrivacy pair with layoutCheckbox1, and the 2 and 3 suffixes pair with
     * layoutCheckbox2 and layoutCheckbox3.
     */
    @NonNull
    public final AppCompatImageView cbPrivacy;

    @NonNull
    public final AppCompatImageView cbPrivacy2;

    @NonNull
    public final AppCompatImageView cbPrivacy3;

    @NonNull
    public final LinearLayout layoutCheckbox1;

    @NonNull
    public final LinearLayout layoutCheckbox2;

    @NonNull
    public final LinearLayout layoutCheckbox3;

    @NonNull
    public final TextView tvPrivacy;

    @NonNull
    public final TextView tvPrivacy2;

    @NonNull
    public final TextView tvPrivacy3;

    /**
     * Arguments are positional and several share a type: swapping two icons, containers or texts
     * still compiles but binds the wrong view, so the order must match the field order.
     */
    public PrivacyCheckboxGroupBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView cbPrivacy,
            @NonNull AppCompatImageView cbPrivacy2,
            @NonNull AppCompatImageView cbPrivacy3,
            @NonNull LinearLayout layoutCheckbox1,
            @NonNull LinearLayout layoutCheckbox2,
            @NonNull LinearLayout layoutCheckbox3,
            @NonNull TextView tvPrivacy,
            @NonNull TextView tvPrivacy2,
            @NonNull TextView tvPrivacy3
    ) {
        this.rootView = rootView;
        this.cbPrivacy = cbPrivacy;
        this.cbPrivacy2 = cbPrivacy2;
        this.cbPrivacy3 = cbPrivacy3;
        this.layoutCheckbox1 = layoutCheckbox1;
        this.layoutCheckbox2 = layoutCheckbox2;
        this.layoutCheckbox3 = layoutCheckbox3;
        this.tvPrivacy = tvPrivacy;
        this.tvPrivacy2 = tvPrivacy2;
        this.tvPrivacy3 = tvPrivacy3;
    }

    /**
     * Every call returns the same rootView set in the constructor.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
