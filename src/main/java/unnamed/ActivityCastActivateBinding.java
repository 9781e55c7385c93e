/*
 * Binds the cast activation screen: inflate creates activity_cast_activate, and bind looks up its
 * confirm button, title bar, corp code, device model, editable device name and location, in that
 * order. The title bar is wrapped in a ToolbarBinding, and an absent view raises a
 * NullPointerException naming its resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout activity_cast_activate that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityCastActivateBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnConfirm;

    /**
     * layoutTitlebar is the binding built from the included title bar view, not the view itself.
     */
    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final TextView tvCorpCode;

    @NonNull
    public final TextView tvDeviceModel;

    /**
     * Despite the tv prefix this is an EditText, so the layout must hold an editable field there.
     */
    @NonNull
    public final EditText tvDeviceNameInfo;

    @NonNull
    public final TextView tvLocationInfo;

    public ActivityCastActivateBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnConfirm,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull TextView tvCorpCode,
            @NonNull TextView tvDeviceModel,
            @NonNull EditText tvDeviceNameInfo,
            @NonNull TextView tvLocationInfo
    ) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.layoutTitlebar = layoutTitlebar;
        this.tvCorpCode = tvCorpCode;
        this.tvDeviceModel = tvDeviceModel;
        this.tvDeviceNameInfo = tvDeviceNameInfo;
        this.tvLocationInfo = tvLocationInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCastActivateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCastActivateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by hand after inflation, so a true value with a null parent
        // throws.
        View root = inflater.inflate(R.layout.activity_cast_activate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_cast_activate; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityCastActivateBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it names the view that was missing.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            // Found as a plain View first, so its absence is reported with layout_titlebar's name
            // before ToolbarBinding.bind sees it.
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.tv_corp_code;
            TextView tvCorpCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCorpCode == null) {
                break missingId;
            }
            id = R.id.tv_device_model;
            TextView tvDeviceModel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceModel == null) {
                break missingId;
            }
            id = R.id.tv_device_name_info;
            // findChildViewById casts to the assigned type, so a view of another class here gives
            // ClassCastException.
            EditText tvDeviceNameInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceNameInfo == null) {
                break missingId;
            }
            id = R.id.tv_location_info;
            TextView tvLocationInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationInfo == null) {
                break missingId;
            }
            // The root itself must be the ConstraintLayout of the layout.
            return new ActivityCastActivateBinding((ConstraintLayout) rootView, btnConfirm,
                    layoutTitlebar, tvCorpCode, tvDeviceModel, tvDeviceNameInfo, tvLocationInfo);
        }
        // E.g. with tv_location_info absent, every earlier view was found, and the message names
        // R.id.tv_location_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
