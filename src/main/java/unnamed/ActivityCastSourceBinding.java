/*
 * Gives typed access to the activity_cast_source layout: its ConstraintLayout root, nine views
 * found by id, and a nested ToolbarBinding for the title bar. A caller either calls inflate, which
 * inflates the layout and passes its root to bind, or calls bind on a root it already has. bind
 * looks up each view in a fixed order and calls the constructor only after every lookup has
 * succeeded. The first id not found stops bind with a NullPointerException that names that id, so
 * a binding returned by bind has every field set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_cast_source that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityCastSourceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnConfirm;

    @NonNull
    public final EditText etCastNum;

    @NonNull
    public final LinearLayout layoutFinding;

    /**
     * Unlike the other fields, this holds a binding object for the included title bar rather than
     * a View; the title bar's own views are reached through it.
     */
    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final TextView tvFindErr;

    @NonNull
    public final TextView tvLocation;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvVolumeAdjust;

    @NonNull
    public final TextView tvVolumeAdjustDesc;

    /**
     * Only stores the references and checks none of them, so direct callers must pass views taken
     * from one inflated copy of the layout.
     */
    public ActivityCastSourceBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnConfirm,
            @NonNull EditText etCastNum,
            @NonNull LinearLayout layoutFinding,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull TextView tvFindErr,
            @NonNull TextView tvLocation,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTime,
            @NonNull TextView tvVolumeAdjust,
            @NonNull TextView tvVolumeAdjustDesc
    ) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etCastNum = etCastNum;
        this.layoutFinding = layoutFinding;
        this.layoutTitlebar = layoutTitlebar;
        this.tvFindErr = tvFindErr;
        this.tvLocation = tvLocation;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvVolumeAdjust = tvVolumeAdjust;
        this.tvVolumeAdjustDesc = tvVolumeAdjustDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCastSourceBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater turns none of the root's layout_ attributes into layout
        // params until the root is added to some container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCastSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root, while the hard-coded
        // false makes it return the inflated root itself rather than the parent; attaching is done
        // separately below.
        View root = inflater.inflate(R.layout.activity_cast_source, parent, false);
        // A true attachToParent needs a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root goes through the same bind whether or not it was attached, so the lookups are
        // identical in both cases.
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_cast_source; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityCastSourceBinding bind(@NonNull View rootView) {
        // Holds the id of the most recent lookup, so after a break it names the view that was not
        // found.
        int id;
        // Every failed lookup breaks out of this labeled block to the throw below; reaching the
        // return means all ten lookups found a view.
        missingId: {
            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.et_cast_num;
            EditText etCastNum = ViewBindings.findChildViewById(rootView, id);
            if (etCastNum == null) {
                break missingId;
            }
            id = R.id.layout_finding;
            LinearLayout layoutFinding = ViewBindings.findChildViewById(rootView, id);
            if (layoutFinding == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            // The title bar is an included layout, so it is found as a plain View and then wrapped
            // by ToolbarBinding.bind.
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.tv_find_err;
            TextView tvFindErr = ViewBindings.findChildViewById(rootView, id);
            if (tvFindErr == null) {
                break missingId;
            }
            id = R.id.tv_location;
            TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation == null) {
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
            // Order decides the report: if both tv_status and tv_volume_adjust are absent, bind
            // stops at tv_status and never looks further.
            id = R.id.tv_volume_adjust;
            TextView tvVolumeAdjust = ViewBindings.findChildViewById(rootView, id);
            if (tvVolumeAdjust == null) {
                break missingId;
            }
            id = R.id.tv_volume_adjust_desc;
            TextView tvVolumeAdjustDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvVolumeAdjustDesc == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // fails here with a ClassCastException rather than the missing-view error.
            return new ActivityCastSourceBinding((ConstraintLayout) rootView, btnConfirm, etCastNum,
                    layoutFinding, layoutTitlebar, tvFindErr, tvLocation, tvStatus, tvTime,
                    tvVolumeAdjust, tvVolumeAdjustDesc);
        }
        // getResourceName turns the numeric id into its full resource name, of the form
        // package:id/entry (for example ending in id/tv_time), so the message names the XML id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
