/*
 * Gives typed access to one settings row: a ConstraintLayout root holding a SwitchButton, a title
 * and a description. inflate hands the inflated root to bind, which finds the three views by ID in
 * a fixed order and passes them to the constructor. If a view is absent, bind throws and names the
 * first ID it cannot find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.SwitchButton;
import com.mi.oa.R;

/**
 * Holds the views of layout layout_setting_item that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class SettingItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SwitchButton settingSwitch;

    @NonNull
    public final TextView tvSettingDesc;

    @NonNull
    public final TextView tvSettingTitle;

    public SettingItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull SwitchButton settingSwitch,
            @NonNull TextView tvSettingDesc,
            @NonNull TextView tvSettingTitle
    ) {
        this.rootView = rootView;
        this.settingSwitch = settingSwitch;
        this.tvSettingDesc = tvSettingDesc;
        this.tvSettingTitle = tvSettingTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the row's root gets no layout parameters from a parent
        // list or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so that bind receives the row's root and not the parent; when
        // attaching is asked for, the row is added with addView afterwards.
        View root = inflater.inflate(R.layout.layout_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_setting_item; the first one missing stops the lookup.
     */
    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView) {
        // Always holds the ID of the current lookup, so the error after a break names the view
        // that is missing.
        int id;
        missingId: {
            id = R.id.setting_switch;
            SwitchButton settingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingSwitch == null) {
                break missingId;
            }
            id = R.id.tv_setting_desc;
            TextView tvSettingDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingDesc == null) {
                break missingId;
            }
            id = R.id.tv_setting_title;
            TextView tvSettingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTitle == null) {
                break missingId;
            }
            // The cast needs the row's root to be a ConstraintLayout, or ClassCastException is
            // thrown.
            return new SettingItemBinding((ConstraintLayout) rootView, settingSwitch, tvSettingDesc,
                    tvSettingTitle);
        }
        // The resource name has the form package:id/entry, such as one ending in id/setting_switch
        // when the switch is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
