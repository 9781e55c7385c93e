/*
 * Gives the scan-login screen typed fields for its title and description texts, an image, its
 * confirm, cancel and close controls and a nested toolbar binding. The constructor stores each
 * one, and getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_xiaomi_login_scan that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityXiaomiLoginScanBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final ImageView imageView;

    /**
     * The cancel control is a TextView while confirm and close are Buttons, so code that handles
     * all three together must treat them as TextView.
     */
    @NonNull
    public final TextView scanLoginCancelButton;

    @NonNull
    public final Button scanLoginConfirmButton;

    /**
     * This is a nested binding; the toolbar's views are reached through its fields, not through
     * this class.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTitle;

    public ActivityXiaomiLoginScanBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnClose,
            @NonNull ImageView imageView,
            @NonNull TextView scanLoginCancelButton,
            @NonNull Button scanLoginConfirmButton,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvDesc,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.imageView = imageView;
        this.scanLoginCancelButton = scanLoginCancelButton;
        this.scanLoginConfirmButton = scanLoginConfirmButton;
        this.toolbar = toolbar;
        this.tvDesc = tvDesc;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
