/*
 * Inflates or wraps the guest Wi-Fi choice dialog's layout and exposes its two buttons, list,
 * close icon and count text as typed fields. inflate builds the view tree and passes its root to
 * bind. bind finds every required view by ID, then either throws naming the first absent one or
 * builds the binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout dialog_guest_wifi_choose that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class GuestWifiChooseBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnNegative;

    @NonNull
    public final Button guestAuthBtn;

    @NonNull
    public final RecyclerView guestList;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvGuestNum;

    public GuestWifiChooseBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnNegative,
            @NonNull Button guestAuthBtn,
            @NonNull RecyclerView guestList,
            @NonNull ImageView ivClose,
            @NonNull TextView tvGuestNum
    ) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.guestAuthBtn = guestAuthBtn;
        this.guestList = guestList;
        this.ivClose = ivClose;
        this.tvGuestNum = tvGuestNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuestWifiChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuestWifiChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params suited to that
        // parent while the call still returns the root itself, which bind needs. The addView below
        // attaches it when requested.
        View root = inflater.inflate(R.layout.dialog_guest_wifi_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated dialog_guest_wifi_choose; the first one missing stops the lookup.
     */
    @NonNull
    public static GuestWifiChooseBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order, btn_negative through tv_guest_num, and id is updated
        // before each one. A break therefore leaves the ID of the first absent view, which
        // getResourceName turns into its full resource name for the message.
        missingId: {
            id = R.id.btn_negative;
            Button btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }
            id = R.id.guest_auth_btn;
            Button guestAuthBtn = ViewBindings.findChildViewById(rootView, id);
            if (guestAuthBtn == null) {
                break missingId;
            }
            id = R.id.guest_list;
            RecyclerView guestList = ViewBindings.findChildViewById(rootView, id);
            if (guestList == null) {
                break missingId;
            }
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.tv_guest_num;
            TextView tvGuestNum = ViewBindings.findChildViewById(rootView, id);
            if (tvGuestNum == null) {
                break missingId;
            }
            // The root itself is cast, not looked up, so a root of another type fails here with
            // ClassCastException, after all child lookups have succeeded.
            return new GuestWifiChooseBinding((ConstraintLayout) rootView, btnNegative,
                    guestAuthBtn, guestList, ivClose, tvGuestNum);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException carrying the resource name, rather
        // than as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
