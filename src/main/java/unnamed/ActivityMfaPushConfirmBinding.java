/*
 * Gives the push-confirmation screen typed fields for its title, description, device and source-IP
 * texts, its cancel, close and confirm controls, its logo and close icons, and its content and
 * error containers. The constructor stores each view it is handed, and getRoot returns the
 * ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_mfa_push_confirm that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityMfaPushConfirmBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The three controls are typed as TextView, so callers see only TextView methods on them.
     */
    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivLogo;

    /**
     * This binding only holds layoutContent and layoutError and never shows or hides either;
     * showing one state and hiding the other is up to the caller.
     */
    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final FrameLayout layoutError;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDevice;

    @NonNull
    public final TextView tvSourceip;

    @NonNull
    public final TextView tvTitle;

    /**
     * Most parameters share the TextView or ImageView type. Swapping two of them in a call still
     * compiles but stores the wrong view, so calls must follow this order.
     */
    public ActivityMfaPushConfirmBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnCancel,
            @NonNull TextView btnClose,
            @NonNull TextView btnConfirm,
            @NonNull ImageView ivClose,
            @NonNull ImageView ivLogo,
            @NonNull LinearLayout layoutContent,
            @NonNull FrameLayout layoutError,
            @NonNull TextView tvDesc,
            @NonNull TextView tvDevice,
            @NonNull TextView tvSourceip,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.ivClose = ivClose;
        this.ivLogo = ivLogo;
        this.layoutContent = layoutContent;
        this.layoutError = layoutError;
        this.tvDesc = tvDesc;
        this.tvDevice = tvDevice;
        this.tvSourceip = tvSourceip;
        this.tvTitle = tvTitle;
    }

    /**
     * The covariant ConstraintLayout return type satisfies ViewBinding.getRoot and spares callers
     * a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
