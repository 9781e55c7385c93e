/*
 * Binds the OTP group layout. inflate creates the layout unattached, optionally adds it to the
 * parent, then calls bind. bind looks up the seven child views by id in a fixed order inside a
 * labeled block. The first missing view breaks out with its id still held, and that id's resource
 * name goes into the thrown NullPointerException.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_otp_group that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class OtpLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final ImageView ivShowAll;

    @NonNull
    public final LinearLayout layoutShowAll;

    @NonNull
    public final RecyclerView listOtp;

    @NonNull
    public final TextView tvComplete;

    @NonNull
    public final TextView tvShowAll;

    @NonNull
    public final View vLineBottom;

    public OtpLayoutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivMore,
            @NonNull ImageView ivShowAll,
            @NonNull LinearLayout layoutShowAll,
            @NonNull RecyclerView listOtp,
            @NonNull TextView tvComplete,
            @NonNull TextView tvShowAll,
            @NonNull View vLineBottom
    ) {
        this.rootView = rootView;
        this.ivMore = ivMore;
        this.ivShowAll = ivShowAll;
        this.layoutShowAll = layoutShowAll;
        this.listOtp = listOtp;
        this.tvComplete = tvComplete;
        this.tvShowAll = tvShowAll;
        this.vLineBottom = vLineBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attaching, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtpLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false even when attaching, then added by hand. This way
        // bind receives the layout's own root, not the parent that inflate returns when it
        // attaches.
        View root = inflater.inflate(R.layout.layout_otp_group, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent this throws, so callers that attach must
            // pass a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_otp_group; the first one missing stops the lookup.
     */
    @NonNull
    public static OtpLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves the id of the missing view. For
        // example, if list_otp is absent, id holds R.id.list_otp and the message names it.
        missingId: {
            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }
            id = R.id.iv_show_all;
            ImageView ivShowAll = ViewBindings.findChildViewById(rootView, id);
            if (ivShowAll == null) {
                break missingId;
            }
            id = R.id.layout_show_all;
            LinearLayout layoutShowAll = ViewBindings.findChildViewById(rootView, id);
            if (layoutShowAll == null) {
                break missingId;
            }
            id = R.id.list_otp;
            RecyclerView listOtp = ViewBindings.findChildViewById(rootView, id);
            if (listOtp == null) {
                break missingId;
            }
            id = R.id.tv_complete;
            TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
            if (tvComplete == null) {
                break missingId;
            }
            id = R.id.tv_show_all;
            TextView tvShowAll = ViewBindings.findChildViewById(rootView, id);
            if (tvShowAll == null) {
                break missingId;
            }
            id = R.id.v_line_bottom;
            View vLineBottom = ViewBindings.findChildViewById(rootView, id);
            if (vLineBottom == null) {
                break missingId;
            }
            // All seven views were found. The cast throws ClassCastException if the layout's root
            // is not a ConstraintLayout.
            return new OtpLayoutBinding((ConstraintLayout) rootView, ivMore, ivShowAll,
                    layoutShowAll, listOtp, tvComplete, tvShowAll, vLineBottom);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
