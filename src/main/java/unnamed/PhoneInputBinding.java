/*
 * Typed references to the phone-entry views, filled by passing each view to the constructor;
 * getRoot hands the outer container to whatever attaches it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout layout_login_v2_phone_input that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class PhoneInputBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etPhone;

    /**
     * PhoneFocusListener shows it only while etPhone has focus and text, and hides it otherwise.
     */
    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView tvCountryCode;

    /**
     * Underline whose background PhoneFocusListener switches between the focused and the unfocused
     * color.
     */
    @NonNull
    public final View vLine;

    public PhoneInputBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText etPhone,
            @NonNull ImageView ivDelete,
            @NonNull ConstraintLayout layoutRoot,
            @NonNull TextView tvCountryCode,
            @NonNull View vLine
    ) {
        this.rootView = rootView;
        this.etPhone = etPhone;
        this.ivDelete = ivDelete;
        this.layoutRoot = layoutRoot;
        this.tvCountryCode = tvCountryCode;
        this.vLine = vLine;
    }

    /**
     * Returns rootView, not layoutRoot, which is a separate field.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
