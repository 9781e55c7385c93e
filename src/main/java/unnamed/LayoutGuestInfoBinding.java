/*
 * Inflates layout_guest_info and exposes its views as typed fields. Either inflate overload leads
 * to bind, which finds fifteen child views by id in a fixed order and passes them, with the root,
 * to the constructor. If any view is absent, bind throws a NullPointerException naming the first
 * missing id, so bind never returns a half-filled binding. The field tvMobile is not looked up: it
 * is a second name for the tv_phone view, so callers using either name change the same TextView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_guest_info that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class LayoutGuestInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnMode1;

    @NonNull
    public final TextView btnQrcode;

    @NonNull
    public final TextView etPhone;

    @NonNull
    public final ImageView ivArr;

    @NonNull
    public final ImageView ivArrReason;

    @NonNull
    public final ImageView ivArrTime;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final TextView tvEffective;

    @NonNull
    public final TextView tvReason;

    @NonNull
    public final TextView tvReasonLabel;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTimeLabel;

    /**
     * Filled from the tv_phone lookup, the last one bind makes.
     */
    @NonNull
    public final TextView tvPhone;

    /**
     * Has no constructor parameter of its own; it receives the tvPhone reference, so writes
     * through either field reach one view.
     */
    @NonNull
    public final TextView tvMobile;

    /**
     * Parameter order matches the call at the end of bind. Many neighbouring parameters share the
     * TextView type, so a reordering would compile and silently bind the wrong views.
     */
    public LayoutGuestInfoBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnMode1,
            @NonNull TextView btnQrcode,
            @NonNull TextView etPhone,
            @NonNull ImageView ivArr,
            @NonNull ImageView ivArrReason,
            @NonNull ImageView ivArrTime,
            @NonNull View line1,
            @NonNull View line2,
            @NonNull TextView tvEffective,
            @NonNull TextView tvReason,
            @NonNull TextView tvReasonLabel,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTime,
            @NonNull TextView tvTimeLabel,
            @NonNull TextView tvPhone
    ) {
        this.rootView = rootView;
        this.btnMode1 = btnMode1;
        this.btnQrcode = btnQrcode;
        this.etPhone = etPhone;
        this.ivArr = ivArr;
        this.ivArrReason = ivArrReason;
        this.ivArrTime = ivArrTime;
        this.line1 = line1;
        this.line2 = line2;
        this.tvEffective = tvEffective;
        this.tvReason = tvReason;
        this.tvReasonLabel = tvReasonLabel;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvTimeLabel = tvTimeLabel;
        this.tvPhone = tvPhone;
        this.tvMobile = tvPhone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGuestInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from. The root's layout_
        // size attributes are therefore not applied until it is added to a parent with params of
        // its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGuestInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. The parent only supplies layout params, and inflate
        // then returns the layout's own root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.layout_guest_info, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this line throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_guest_info; the first one missing stops the lookup.
     */
    @NonNull
    public static LayoutGuestInfoBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // Every break leaves this labelled block and skips the return, landing on the throw below.
        missingId: {
            id = R.id.btn_mode1;
            // findChildViewById returns null when no view under rootView carries the id, which is
            // what each null check below tests.
            TextView btnMode1 = ViewBindings.findChildViewById(rootView, id);
            if (btnMode1 == null) {
                break missingId;
            }
            id = R.id.btn_qrcode;
            TextView btnQrcode = ViewBindings.findChildViewById(rootView, id);
            if (btnQrcode == null) {
                break missingId;
            }
            id = R.id.et_phone;
            TextView etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }
            id = R.id.iv_arr;
            ImageView ivArr = ViewBindings.findChildViewById(rootView, id);
            if (ivArr == null) {
                break missingId;
            }
            id = R.id.iv_arr_reason;
            ImageView ivArrReason = ViewBindings.findChildViewById(rootView, id);
            if (ivArrReason == null) {
                break missingId;
            }
            id = R.id.iv_arr_time;
            ImageView ivArrTime = ViewBindings.findChildViewById(rootView, id);
            if (ivArrTime == null) {
                break missingId;
            }
            // line1 and line2 are kept as plain View, so any view class with these ids passes.
            id = R.id.line1;
            View line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }
            id = R.id.line2;
            View line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }
            id = R.id.tv_effective;
            TextView tvEffective = ViewBindings.findChildViewById(rootView, id);
            if (tvEffective == null) {
                break missingId;
            }
            id = R.id.tv_reason;
            TextView tvReason = ViewBindings.findChildViewById(rootView, id);
            if (tvReason == null) {
                break missingId;
            }
            id = R.id.tv_reason_label;
            TextView tvReasonLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvReasonLabel == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }
            id = R.id.tv_time_label;
            TextView tvTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLabel == null) {
                break missingId;
            }
            id = R.id.tv_phone;
            TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvPhone == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups succeed. The cast to ConstraintLayout still
            // throws ClassCastException if the inflated root is another type.
            return new LayoutGuestInfoBinding((ConstraintLayout) rootView, btnMode1, btnQrcode,
                    etPhone, ivArr, ivArrReason, ivArrTime, line1, line2, tvEffective, tvReason,
                    tvReasonLabel, tvStatus, tvTime, tvTimeLabel, tvPhone);
        }
        // getResourceName gives the full package:type/entry name. For example, if tv_status is
        // absent, the eleven lookups before it succeeded, id holds R.id.tv_status, and the message
        // ends with that id's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
