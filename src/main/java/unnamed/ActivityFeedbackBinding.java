/*
 * Gives typed access to the activity_feedback layout: its LinearLayout root, an EditText, a
 * RecyclerView, a ScrollView and a Button. inflate inflates the layout and passes the root to
 * bind, which looks up the four views by id in a fixed order. The binding is constructed only once
 * all four are found; otherwise bind throws a NullPointerException naming the first id it could
 * not find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_feedback that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText feedbackContentEtId;

    @NonNull
    public final RecyclerView layoutProblem;

    @NonNull
    public final ScrollView layoutScroll;

    @NonNull
    public final Button submitButton;

    public ActivityFeedbackBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText feedbackContentEtId,
            @NonNull RecyclerView layoutProblem,
            @NonNull ScrollView layoutScroll,
            @NonNull Button submitButton
    ) {
        this.rootView = rootView;
        this.feedbackContentEtId = feedbackContentEtId;
        this.layoutProblem = layoutProblem;
        this.layoutScroll = layoutScroll;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout_ attributes yield no layout params until it
        // is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed for layout params only; the false argument makes the inflater
        // return the inflated root itself, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_feedback; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // Keeps the id of the latest lookup so that, after a break, the throw can name the view
        // that was absent.
        int id;
        missingId: {
            id = R.id.feedback_content_et_id;
            EditText feedbackContentEtId = ViewBindings.findChildViewById(rootView, id);
            if (feedbackContentEtId == null) {
                break missingId;
            }
            id = R.id.layout_problem;
            RecyclerView layoutProblem = ViewBindings.findChildViewById(rootView, id);
            if (layoutProblem == null) {
                break missingId;
            }
            id = R.id.layout_scroll;
            // Lookups go in this fixed order, so if both layout_scroll and submit_button are
            // absent, only layout_scroll is reported.
            ScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
            if (layoutScroll == null) {
                break missingId;
            }
            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            // The root must be a LinearLayout; any other root type fails with a ClassCastException
            // at this cast.
            return new ActivityFeedbackBinding((LinearLayout) rootView, feedbackContentEtId,
                    layoutProblem, layoutScroll, submitButton);
        }
        // Turns the int id into its resource name, e.g. one ending in id/submit_button, so the
        // message matches the id used in XML.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
