/*
 * Builds the safe-mode screen's binding, either by inflating activity_safe_mode or from an already
 * inflated root. inflate creates the view tree and hands its root to bind. bind finds the retry
 * and send-log buttons and the upgrade text by ID and stores them. If a view is not found, bind
 * throws with the name of the first ID it could not find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_safe_mode that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivitySafeModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnRetry;

    @NonNull
    public final Button btnSendLog;

    @NonNull
    public final TextView tvUpgrade;

    public ActivitySafeModeBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnRetry,
            @NonNull Button btnSendLog,
            @NonNull TextView tvUpgrade
    ) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.btnSendLog = btnSendLog;
        this.tvUpgrade = tvUpgrade;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySafeModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout root itself instead
        // of the parent; attaching happens by hand below. A true attachToParent needs a non-null
        // parent, or addView throws.
        View root = inflater.inflate(R.layout.activity_safe_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_safe_mode; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivitySafeModeBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being looked up, so after a break it names exactly the
        // view that was not found.
        int id;
        missingId: {
            id = R.id.btn_retry;
            Button btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            id = R.id.btn_send_log;
            Button btnSendLog = ViewBindings.findChildViewById(rootView, id);
            if (btnSendLog == null) {
                break missingId;
            }
            id = R.id.tv_upgrade;
            TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (tvUpgrade == null) {
                break missingId;
            }
            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivitySafeModeBinding((LinearLayout) rootView, btnRetry, btnSendLog,
                    tvUpgrade);
        }
        // getResourceName returns the full "package:id/name" form. For example, a missing send-log
        // button yields a message ending in "id/btn_send_log".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
