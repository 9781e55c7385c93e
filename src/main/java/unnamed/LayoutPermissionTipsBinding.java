/*
 * Gives typed access to the views of layout_bottom_sheet. inflate() builds that layout and hands
 * its root to bind(), which finds the button, the RecyclerView and the two texts by id, in that
 * order, and passes them to the constructor. The root must be a LinearLayout, as bind() casts it.
 * A required child absent from the tree makes bind() throw a NullPointerException naming that id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_bottom_sheet that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutPermissionTipsBinding implements ViewBinding {
    /**
     * The top view of layout_bottom_sheet; getRoot() returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnLoginBottomSheet;

    @NonNull
    public final RecyclerView listEmailSuffix;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    public LayoutPermissionTipsBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnLoginBottomSheet,
            @NonNull RecyclerView listEmailSuffix,
            @NonNull TextView tvContent,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnLoginBottomSheet = btnLoginBottomSheet;
        this.listEmailSuffix = listEmailSuffix;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPermissionTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params until something
        // adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPermissionTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false so a non-null parent still supplies layout params,
        // then adds the root only below when asked; bind() runs on the same root in both cases.
        View root = inflater.inflate(R.layout.layout_bottom_sheet, parent, false);
        // With attachToParent true the parent must be non-null, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_bottom_sheet; the first one missing stops the lookup.
     */
    @NonNull
    public static LayoutPermissionTipsBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block, skipping the return; id still holds the id
        // that failed, so with both tv_content and tv_title absent the message names tv_content,
        // which is looked up first.
        missingId: {
            id = R.id.btn_login_bottom_sheet;
            Button btnLoginBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginBottomSheet == null) {
                break missingId;
            }
            id = R.id.list_email_suffix;
            RecyclerView listEmailSuffix = ViewBindings.findChildViewById(rootView, id);
            if (listEmailSuffix == null) {
                break missingId;
            }
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // Reached only when all four lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new LayoutPermissionTipsBinding((LinearLayout) rootView, btnLoginBottomSheet,
                    listEmailSuffix, tvContent, tvTitle);
        }
        // Converts the numeric id into its package:type/entry resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
