/*
 * Gives typed access to the nine views of one guest record row, with getRoot returning the root
 * ConstraintLayout as ViewBinding requires. The caller looks the views up and passes them to the
 * constructor; this class only stores them for direct field reads.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_guest_record that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemGuestRecordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivArr;

    /**
     * Typed as plain View, so only View methods such as visibility are available without a cast.
     */
    @NonNull
    public final View line;

    @NonNull
    public final View line1;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvReason;

    @NonNull
    public final TextView tvRetry;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    /**
     * Five TextView parameters sit side by side, so an argument out of order still compiles and
     * binds the wrong view.
     */
    public ItemGuestRecordBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivArr,
            @NonNull View line,
            @NonNull View line1,
            @NonNull TextView tvPhone,
            @NonNull TextView tvReason,
            @NonNull TextView tvRetry,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTime
    ) {
        this.rootView = rootView;
        this.ivArr = ivArr;
        this.line = line;
        this.line1 = line1;
        this.tvPhone = tvPhone;
        this.tvReason = tvReason;
        this.tvRetry = tvRetry;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
