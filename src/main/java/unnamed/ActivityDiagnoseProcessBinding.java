/*
 * Gives typed access to the activity_diagnose_process layout: its LinearLayout root and eleven
 * views, namely six TextViews, two ImageViews, an inner LinearLayout, a RecyclerView and a
 * SmartRefreshLayout. inflate inflates the layout and passes the root to bind, which looks up each
 * view by id in the listed order. The constructor runs only after every lookup succeeds, so a
 * binding returned by bind has all fields set. The first id not found ends bind with a
 * NullPointerException naming it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the views of layout activity_diagnose_process that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityDiagnoseProcessBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnDiagnoseExit;

    @NonNull
    public final TextView btnDiagnoseFeedback;

    @NonNull
    public final TextView btnStop;

    @NonNull
    public final ImageView diagnoseCircle;

    @NonNull
    public final ImageView diagnoseResultIcon;

    @NonNull
    public final LinearLayout llDiagnoseResult;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final TextView refreshText;

    /**
     * This field's type is a class from the SmartRefreshLayout library, so the element with id
     * swipe_layout must be that class or a subclass of it.
     */
    @NonNull
    public final SmartRefreshLayout swipeLayout;

    @NonNull
    public final TextView tvDiagnoseResult;

    @NonNull
    public final TextView tvDiagnoseTips;

    /**
     * Stores the given references without checking them, so direct callers must pass views from a
     * single inflated copy of the layout.
     */
    public ActivityDiagnoseProcessBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnDiagnoseExit,
            @NonNull TextView btnDiagnoseFeedback,
            @NonNull TextView btnStop,
            @NonNull ImageView diagnoseCircle,
            @NonNull ImageView diagnoseResultIcon,
            @NonNull LinearLayout llDiagnoseResult,
            @NonNull RecyclerView recycleView,
            @NonNull TextView refreshText,
            @NonNull SmartRefreshLayout swipeLayout,
            @NonNull TextView tvDiagnoseResult,
            @NonNull TextView tvDiagnoseTips
    ) {
        this.rootView = rootView;
        this.btnDiagnoseExit = btnDiagnoseExit;
        this.btnDiagnoseFeedback = btnDiagnoseFeedback;
        this.btnStop = btnStop;
        this.diagnoseCircle = diagnoseCircle;
        this.diagnoseResultIcon = diagnoseResultIcon;
        this.llDiagnoseResult = llDiagnoseResult;
        this.recycleView = recycleView;
        this.refreshText = refreshText;
        this.swipeLayout = swipeLayout;
        this.tvDiagnoseResult = tvDiagnoseResult;
        this.tvDiagnoseTips = tvDiagnoseTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDiagnoseProcessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root keeps no layout params from its XML layout_
        // attributes until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDiagnoseProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params, while the false argument keeps the inflater from
        // attaching, so this returns the inflated root itself.
        View root = inflater.inflate(R.layout.activity_diagnose_process, parent, false);
        // A true attachToParent with a null parent fails at addView, so the two arguments must be
        // given together.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_diagnose_process; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityDiagnoseProcessBinding bind(@NonNull View rootView) {
        // Always holds the id of the latest lookup; the throw below uses it to name the view that
        // was missing.
        int id;
        // Any lookup that returns null breaks out of this labeled block, skipping the return and
        // reaching the throw.
        missingId: {
            id = R.id.btn_diagnose_exit;
            TextView btnDiagnoseExit = ViewBindings.findChildViewById(rootView, id);
            if (btnDiagnoseExit == null) {
                break missingId;
            }
            id = R.id.btn_diagnose_feedback;
            TextView btnDiagnoseFeedback = ViewBindings.findChildViewById(rootView, id);
            if (btnDiagnoseFeedback == null) {
                break missingId;
            }
            id = R.id.btn_stop;
            TextView btnStop = ViewBindings.findChildViewById(rootView, id);
            if (btnStop == null) {
                break missingId;
            }
            id = R.id.diagnose_circle;
            ImageView diagnoseCircle = ViewBindings.findChildViewById(rootView, id);
            if (diagnoseCircle == null) {
                break missingId;
            }
            id = R.id.diagnose_result_icon;
            ImageView diagnoseResultIcon = ViewBindings.findChildViewById(rootView, id);
            if (diagnoseResultIcon == null) {
                break missingId;
            }
            // Lookups stop at the first absence: if ll_diagnose_result is missing, recycle_view
            // and every later id are never searched.
            id = R.id.ll_diagnose_result;
            LinearLayout llDiagnoseResult = ViewBindings.findChildViewById(rootView, id);
            if (llDiagnoseResult == null) {
                break missingId;
            }
            id = R.id.recycle_view;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }
            id = R.id.refresh_text;
            TextView refreshText = ViewBindings.findChildViewById(rootView, id);
            if (refreshText == null) {
                break missingId;
            }
            id = R.id.swipe_layout;
            // findChildViewById returns a generic type that is cast on assignment, so a view of
            // another class under this id fails here with a ClassCastException rather than the
            // missing-view error.
            SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null) {
                break missingId;
            }
            id = R.id.tv_diagnose_result;
            TextView tvDiagnoseResult = ViewBindings.findChildViewById(rootView, id);
            if (tvDiagnoseResult == null) {
                break missingId;
            }
            id = R.id.tv_diagnose_tips;
            TextView tvDiagnoseTips = ViewBindings.findChildViewById(rootView, id);
            if (tvDiagnoseTips == null) {
                break missingId;
            }
            // Requires the layout's root to be a LinearLayout; another root type fails with a
            // ClassCastException at this cast.
            return new ActivityDiagnoseProcessBinding((LinearLayout) rootView, btnDiagnoseExit,
                    btnDiagnoseFeedback, btnStop, diagnoseCircle, diagnoseResultIcon,
                    llDiagnoseResult, recycleView, refreshText, swipeLayout, tvDiagnoseResult,
                    tvDiagnoseTips);
        }
        // getResourceName gives the full name of the int id, e.g. one ending in id/swipe_layout,
        // which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
