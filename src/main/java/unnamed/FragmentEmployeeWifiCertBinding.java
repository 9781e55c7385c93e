/*
 * Finds and holds the views of the employee Wi-Fi certificate page: an animation view, the config
 * button, status and background images, a help layout, the nested title-bar binding and a set of
 * texts. inflate turns layout fragment_employee_wifi_cert into views and passes the root to bind.
 * bind looks up fourteen ids in a fixed order and either builds the binding or throws, naming the
 * first absent id. The fields stay fixed afterwards, and getRoot returns the cast root.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.topgo.view.LoadingButton;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_employee_wifi_cert that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentEmployeeWifiCertBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final LoadingButton btnConfig;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final LinearLayout layoutConfigFailedHelp;

    /**
     * The title bar is held as a ToolbarBinding and not as a view, so callers go through that
     * binding for its views.
     */
    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final TextView tvConfigDesc;

    @NonNull
    public final TextView tvConnPwd;

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final TextView tvManualHelp;

    @NonNull
    public final TextView tvMessageDes;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTips;

    /**
     * tvWifiName is the one text typed as AppCompatTextView; bind assigns it at that type, so the
     * view under tv_wifi_name must be one.
     */
    @NonNull
    public final AppCompatTextView tvWifiName;

    /**
     * Fifteen parameters, root first; most are TextView or ImageView, so the compiler does not
     * catch two views passed in swapped places.
     */
    public FragmentEmployeeWifiCertBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView animationView,
            @NonNull LoadingButton btnConfig,
            @NonNull ImageView ivBg,
            @NonNull ImageView ivStatus,
            @NonNull LinearLayout layoutConfigFailedHelp,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull TextView tvConfigDesc,
            @NonNull TextView tvConnPwd,
            @NonNull TextView tvHelp,
            @NonNull TextView tvManualHelp,
            @NonNull TextView tvMessageDes,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTips,
            @NonNull AppCompatTextView tvWifiName
    ) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.btnConfig = btnConfig;
        this.ivBg = ivBg;
        this.ivStatus = ivStatus;
        this.layoutConfigFailedHelp = layoutConfigFailedHelp;
        this.layoutTitlebar = layoutTitlebar;
        this.tvConfigDesc = tvConfigDesc;
        this.tvConnPwd = tvConnPwd;
        this.tvHelp = tvHelp;
        this.tvManualHelp = tvManualHelp;
        this.tvMessageDes = tvMessageDes;
        this.tvStatus = tvStatus;
        this.tvTips = tvTips;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmployeeWifiCertBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from one and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmployeeWifiCertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the new root rather than the parent. A
        // given parent still supplies layout parameters, and the attach is done by hand below.
        View root = inflater.inflate(R.layout.fragment_employee_wifi_cert, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, as addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_employee_wifi_cert; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentEmployeeWifiCertBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it still names the view that was
        // not found.
        int id;
        missingId: {
            id = R.id.animation_view;
            // findChildViewById returns null when nothing with the id is found under rootView. A
            // view of the wrong type fails instead with ClassCastException at this assignment.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = R.id.btn_config;
            LoadingButton btnConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnConfig == null) {
                break missingId;
            }
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }
            id = R.id.iv_status;
            ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }
            id = R.id.layout_config_failed_help;
            LinearLayout layoutConfigFailedHelp = ViewBindings.findChildViewById(rootView, id);
            if (layoutConfigFailedHelp == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            // Fetched as a plain View and wrapped through ToolbarBinding.bind right away, before
            // the lookups that follow.
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.tv_config_desc;
            TextView tvConfigDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvConfigDesc == null) {
                break missingId;
            }
            id = R.id.tv_conn_pwd;
            TextView tvConnPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvConnPwd == null) {
                break missingId;
            }
            id = R.id.tv_help;
            TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp == null) {
                break missingId;
            }
            id = R.id.tv_manual_help;
            TextView tvManualHelp = ViewBindings.findChildViewById(rootView, id);
            if (tvManualHelp == null) {
                break missingId;
            }
            id = R.id.tv_message_des;
            TextView tvMessageDes = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageDes == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }
            id = R.id.tv_wifi_name;
            AppCompatTextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }
            // Reached only when all fourteen views were found; the root must be a ConstraintLayout
            // for the cast to succeed.
            return new FragmentEmployeeWifiCertBinding((ConstraintLayout) rootView, animationView,
                    btnConfig, ivBg, ivStatus, layoutConfigFailedHelp, layoutTitlebar, tvConfigDesc,
                    tvConnPwd, tvHelp, tvManualHelp, tvMessageDes, tvStatus, tvTips, tvWifiName);
        }
        // Example: with tv_help absent, the first eight lookups succeed and id still holds
        // R.id.tv_help. The NullPointerException message then ends with that id's resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
