/*
 * Bundles ten view references of one dialog layout into a single object, with the root as a
 * ConstraintLayout that getRoot returns to the code attaching the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout dialog_otp_verify that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class DialogOtpVerifyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btnDevide and line1 are typed as plain View, so only View members are reachable on them
     * without a cast.
     */
    @NonNull
    public final View btnDevide;

    @NonNull
    public final Button btnNegative;

    @NonNull
    public final Button btnPositive;

    @NonNull
    public final EditText etCode;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final View line1;

    @NonNull
    public final TextView tvDesp;

    /**
     * tvTimer is a plain TextView; any countdown shown in it has to be written by whoever holds
     * this binding.
     */
    @NonNull
    public final TextView tvTimer;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only stores the views handed in, in this parameter order; no lookup or null check happens
     * here, so a wrong view passed in a slot goes undetected.
     */
    public DialogOtpVerifyBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View btnDevide,
            @NonNull Button btnNegative,
            @NonNull Button btnPositive,
            @NonNull EditText etCode,
            @NonNull ImageView ivClose,
            @NonNull View line1,
            @NonNull TextView tvDesp,
            @NonNull TextView tvTimer,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnDevide = btnDevide;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.etCode = etCode;
        this.ivClose = ivClose;
        this.line1 = line1;
        this.tvDesp = tvDesp;
        this.tvTimer = tvTimer;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
