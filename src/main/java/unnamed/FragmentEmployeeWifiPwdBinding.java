/*
 * Finds and holds the views of the employee Wi-Fi password page: the connect button, the mask and
 * show-password images, copy images for account and password, the password frame, the nested
 * title-bar binding and several texts. inflate builds layout fragment_employee_wifi_pwd and hands
 * its root to bind. bind looks up sixteen ids one after another and either constructs the binding
 * or throws for the first missing id. Every field is final and set only in the constructor, and
 * getRoot returns the cast root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.LoadingButton;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_employee_wifi_pwd that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentEmployeeWifiPwdBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LoadingButton btnConnect;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivPwdMask;

    @NonNull
    public final ImageView ivShowPassword;

    /**
     * The title bar is held as a ToolbarBinding and not as a view, so callers reach its views
     * through that binding.
     */
    @NonNull
    public final ToolbarBinding layoutTitlebar;

    @NonNull
    public final TextView tvReset;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final AppCompatTextView tvWifiName;

    @NonNull
    public final TextView tvWifiPassword;

    @NonNull
    public final TextView tvConnCert;

    @NonNull
    public final TextView tvWifiAccount;

    @NonNull
    public final ImageView ivCopyAccount;

    @NonNull
    public final TextView tvPasswordLabel;

    @NonNull
    public final FrameLayout layoutPwd;

    @NonNull
    public final ImageView ivCopyPassword;

    @NonNull
    public final TextView tvNeedPwd;

    /**
     * Seventeen parameters, root first; many share TextView or ImageView, so a swapped pair
     * compiles yet binds the wrong view.
     */
    public FragmentEmployeeWifiPwdBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LoadingButton btnConnect,
            @NonNull ImageView ivBg,
            @NonNull ImageView ivPwdMask,
            @NonNull ImageView ivShowPassword,
            @NonNull ToolbarBinding layoutTitlebar,
            @NonNull TextView tvReset,
            @NonNull TextView tvTips,
            @NonNull AppCompatTextView tvWifiName,
            @NonNull TextView tvWifiPassword,
            @NonNull TextView tvConnCert,
            @NonNull TextView tvWifiAccount,
            @NonNull ImageView ivCopyAccount,
            @NonNull TextView tvPasswordLabel,
            @NonNull FrameLayout layoutPwd,
            @NonNull ImageView ivCopyPassword,
            @NonNull TextView tvNeedPwd
    ) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.ivBg = ivBg;
        this.ivPwdMask = ivPwdMask;
        this.ivShowPassword = ivShowPassword;
        this.layoutTitlebar = layoutTitlebar;
        this.tvReset = tvReset;
        this.tvTips = tvTips;
        this.tvWifiName = tvWifiName;
        this.tvWifiPassword = tvWifiPassword;
        this.tvConnCert = tvConnCert;
        this.tvWifiAccount = tvWifiAccount;
        this.ivCopyAccount = ivCopyAccount;
        this.tvPasswordLabel = tvPasswordLabel;
        this.layoutPwd = layoutPwd;
        this.ivCopyPassword = ivCopyPassword;
        this.tvNeedPwd = tvNeedPwd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmployeeWifiPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from one and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmployeeWifiPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the new root and not the parent. A
        // given parent still supplies layout parameters, and the attach is done by hand on the
        // next lines.
        View root = inflater.inflate(R.layout.fragment_employee_wifi_pwd, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_employee_wifi_pwd; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentEmployeeWifiPwdBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it still names the view that was
        // not found.
        int id;
        // Lookups after the missing one never run, so the error names only one id even when
        // several are absent.
        missingId: {
            id = R.id.btn_connect;
            // findChildViewById returns null when nothing with the id is found under rootView. A
            // view of the wrong type fails instead with ClassCastException at this assignment.
            LoadingButton btnConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnConnect == null) {
                break missingId;
            }
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }
            id = R.id.iv_pwd_mask;
            ImageView ivPwdMask = ViewBindings.findChildViewById(rootView, id);
            if (ivPwdMask == null) {
                break missingId;
            }
            id = R.id.iv_show_password;
            ImageView ivShowPassword = ViewBindings.findChildViewById(rootView, id);
            if (ivShowPassword == null) {
                break missingId;
            }
            id = R.id.layout_titlebar;
            // Fetched as a plain View and wrapped through ToolbarBinding.bind at once, before the
            // lookups that follow.
            View layoutTitlebarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlebarView == null) {
                break missingId;
            }
            ToolbarBinding layoutTitlebar = ToolbarBinding.bind(layoutTitlebarView);
            id = R.id.tv_reset;
            TextView tvReset = ViewBindings.findChildViewById(rootView, id);
            if (tvReset == null) {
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
            id = R.id.tv_wifi_password;
            TextView tvWifiPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiPassword == null) {
                break missingId;
            }
            id = R.id.tv_conn_cert;
            TextView tvConnCert = ViewBindings.findChildViewById(rootView, id);
            if (tvConnCert == null) {
                break missingId;
            }
            id = R.id.tv_wifi_account;
            TextView tvWifiAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiAccount == null) {
                break missingId;
            }
            id = R.id.iv_copy_account;
            ImageView ivCopyAccount = ViewBindings.findChildViewById(rootView, id);
            if (ivCopyAccount == null) {
                break missingId;
            }
            id = R.id.tv_password_label;
            TextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordLabel == null) {
                break missingId;
            }
            id = R.id.layout_pwd;
            // Looked up at FrameLayout type, so a different view class under layout_pwd ends in
            // ClassCastException rather than in the missing-view message.
            FrameLayout layoutPwd = ViewBindings.findChildViewById(rootView, id);
            if (layoutPwd == null) {
                break missingId;
            }
            id = R.id.iv_copy_password;
            ImageView ivCopyPassword = ViewBindings.findChildViewById(rootView, id);
            if (ivCopyPassword == null) {
                break missingId;
            }
            id = R.id.tv_need_pwd;
            TextView tvNeedPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvNeedPwd == null) {
                break missingId;
            }
            // Runs only when all sixteen lookups found a view; the root must be a ConstraintLayout
            // for the cast to succeed.
            return new FragmentEmployeeWifiPwdBinding((ConstraintLayout) rootView, btnConnect, ivBg,
                    ivPwdMask, ivShowPassword, layoutTitlebar, tvReset, tvTips, tvWifiName,
                    tvWifiPassword, tvConnCert, tvWifiAccount, ivCopyAccount, tvPasswordLabel,
                    layoutPwd, ivCopyPassword, tvNeedPwd);
        }
        // Example: if tv_conn_cert is absent, the nine lookups before it pass and id holds
        // R.id.tv_conn_cert. The thrown message then ends with that id's resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
