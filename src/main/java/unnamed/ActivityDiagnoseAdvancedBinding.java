/*
 * Gives typed access to the activity_diagnose_advanced layout: its LinearLayout root plus four
 * TextViews, an EditText and a RecyclerView. inflate inflates the layout and hands the root to
 * bind; bind looks up the six views by id in a fixed order and builds the binding only after all
 * of them are found. If one is absent, bind throws a NullPointerException that names that id and
 * looks up none of the ids after it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_diagnose_advanced that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityDiagnoseAdvancedBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnFeedback;

    @NonNull
    public final TextView btnRetry;

    @NonNull
    public final EditText etUrl;

    @NonNull
    public final RecyclerView rvResult;

    @NonNull
    public final TextView tvDiagnose;

    @NonNull
    public final TextView tvResultLabel;

    public ActivityDiagnoseAdvancedBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnFeedback,
            @NonNull TextView btnRetry,
            @NonNull EditText etUrl,
            @NonNull RecyclerView rvResult,
            @NonNull TextView tvDiagnose,
            @NonNull TextView tvResultLabel
    ) {
        this.rootView = rootView;
        this.btnFeedback = btnFeedback;
        this.btnRetry = btnRetry;
        this.etUrl = etUrl;
        this.rvResult = rvResult;
        this.tvDiagnose = tvDiagnose;
        this.tvResultLabel = tvResultLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDiagnoseAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes do not become layout params until the
        // root is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDiagnoseAdvancedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params; the false argument
        // keeps it from attaching, so the inflated root is what comes back.
        View root = inflater.inflate(R.layout.activity_diagnose_advanced, parent, false);
        // Callers passing true must supply a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_diagnose_advanced; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityDiagnoseAdvancedBinding bind(@NonNull View rootView) {
        // Tracks the id of the last lookup, which is the id the error message reports after a
        // break.
        int id;
        missingId: {
            id = R.id.btn_feedback;
            TextView btnFeedback = ViewBindings.findChildViewById(rootView, id);
            if (btnFeedback == null) {
                break missingId;
            }
            id = R.id.btn_retry;
            TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            id = R.id.et_url;
            EditText etUrl = ViewBindings.findChildViewById(rootView, id);
            if (etUrl == null) {
                break missingId;
            }
            id = R.id.rv_result;
            // The RecyclerView is only found here; bind sets no adapter or layout manager, so the
            // screen's code has to set them.
            RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
            if (rvResult == null) {
                break missingId;
            }
            id = R.id.tv_diagnose;
            TextView tvDiagnose = ViewBindings.findChildViewById(rootView, id);
            if (tvDiagnose == null) {
                break missingId;
            }
            id = R.id.tv_result_label;
            TextView tvResultLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvResultLabel == null) {
                break missingId;
            }
            // Requires the layout root to be a LinearLayout; another root type fails with a
            // ClassCastException at this cast.
            return new ActivityDiagnoseAdvancedBinding((LinearLayout) rootView, btnFeedback,
                    btnRetry, etUrl, rvResult, tvDiagnose, tvResultLabel);
        }
        // Converts the int id to its resource name, e.g. one ending in id/rv_result, so the
        // message shows the name used in XML.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
