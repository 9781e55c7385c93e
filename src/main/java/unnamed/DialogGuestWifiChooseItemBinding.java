package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout dialog_guest_wifi_choose_item that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class DialogGuestWifiChooseItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivChoose;

    @NonNull
    public final TextView tvGuestMobile;

    @NonNull
    public final TextView tvGuestReason;

    public DialogGuestWifiChooseItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivChoose,
            @NonNull TextView tvGuestMobile,
            @NonNull TextView tvGuestReason
    ) {
        this.rootView = rootView;
        this.ivChoose = ivChoose;
        this.tvGuestMobile = tvGuestMobile;
        this.tvGuestReason = tvGuestReason;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
