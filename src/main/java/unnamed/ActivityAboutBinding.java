/*
 * Binds the about screen: inflate creates the activity_about layout, and bind finds its icon, list
 * and app text. When one is absent, bind fails with that id's resource name; otherwise the result
 * is a binding whose root is the LinearLayout.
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

/**
 * Holds the views of layout activity_about that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityAboutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivAppIcon;

    @NonNull
    public final RecyclerView listAbout;

    @NonNull
    public final TextView tvApp;

    public ActivityAboutBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivAppIcon,
            @NonNull RecyclerView listAbout,
            @NonNull TextView tvApp
    ) {
        this.rootView = rootView;
        this.ivAppIcon = ivAppIcon;
        this.listAbout = listAbout;
        this.tvApp = tvApp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into layout params; the
        // caller attaches the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches by itself; parent only supplies layout params, and the view is
        // added here when asked, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_about; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id looked up, so breaking out of the labeled block tells which
        // view was missing.
        missingId: {
            id = R.id.iv_app_icon;
            ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAppIcon == null) {
                break missingId;
            }
            id = R.id.list_about;
            RecyclerView listAbout = ViewBindings.findChildViewById(rootView, id);
            if (listAbout == null) {
                break missingId;
            }
            id = R.id.tv_app;
            TextView tvApp = ViewBindings.findChildViewById(rootView, id);
            if (tvApp == null) {
                break missingId;
            }
            // rootView must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new ActivityAboutBinding((LinearLayout) rootView, ivAppIcon, listAbout, tvApp);
        }
        // E.g. when list_about is absent, the message ends with the resource name of
        // R.id.list_about, in package:id/list_about form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
