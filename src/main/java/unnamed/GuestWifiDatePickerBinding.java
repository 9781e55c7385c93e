/*
 * Holds typed references to the guest Wi-Fi date picker's views: a title, cancel and OK texts, and
 * four wheels for month, day, hour and minute. The binding only stores the views it is given and
 * returns the ConstraintLayout root. It sets no adapters or listeners itself.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.contrarywind.view.WheelView;

/**
 * Holds the views of layout layout_guest_wifi_date_picker that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class GuestWifiDatePickerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WheelView wDay;

    @NonNull
    public final WheelView wHour;

    @NonNull
    public final WheelView wMinute;

    @NonNull
    public final WheelView wMonth;

    /**
     * All four wheels share one type, and wMonth comes last in the parameter list. Passing them in
     * month-day-hour-minute order would compile but silently swap the fields.
     */
    public GuestWifiDatePickerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvCancel,
            @NonNull TextView tvOk,
            @NonNull TextView tvTitle,
            @NonNull WheelView wDay,
            @NonNull WheelView wHour,
            @NonNull WheelView wMinute,
            @NonNull WheelView wMonth
    ) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
        this.wDay = wDay;
        this.wHour = wHour;
        this.wMinute = wMinute;
        this.wMonth = wMonth;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
