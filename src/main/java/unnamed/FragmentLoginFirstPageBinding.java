/*
 * Gives typed access to fourteen views of a first login page under a ConstraintLayout root. The
 * inflate overloads inflate the layout and pass its root to bind, which can also be called on a
 * view inflated elsewhere. bind fetches the views one id at a time, in the alphabetical order of
 * their ids, and builds the binding only after the last lookup succeeds. Any miss ends the lookups
 * at once and throws a NullPointerException naming the missing id, so callers never receive a
 * partly bound object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_login_first_page that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginFirstPageBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnThirdLogin;

    @NonNull
    public final ClearIconEditText etLoginAccount;

    @NonNull
    public final LinearLayout layoutLoginFeilian;

    /**
     * Filled from layout_privacy_feilian; it is a different object from layoutPrivacyThird, and
     * nothing in this class links the state of the two checkbox groups.
     */
    @NonNull
    public final PrivacyCheckboxGroupLayout layoutPrivacyFeilian;

    /**
     * Filled from layout_privacy_third, looked up separately from layoutPrivacyFeilian.
     */
    @NonNull
    public final PrivacyCheckboxGroupLayout layoutPrivacyThird;

    @NonNull
    public final LinearLayout layoutThirdLogin;

    @NonNull
    public final LinearLayout layoutTopThirdLogin;

    /**
     * Only the RecyclerView reference is held; no adapter or layout manager is set on it here.
     */
    @NonNull
    public final RecyclerView listAuthType;

    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final ImageView toolbarRlBack;

    @NonNull
    public final TextView tvChangeCorp;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvThirdTips;

    @NonNull
    public final TextView tvTitle;

    /**
     * Argument order must match the field list: eight parameters share the TextView or
     * LinearLayout types, so two swapped arguments of the same type still compile but wire the
     * wrong views.
     */
    public FragmentLoginFirstPageBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnThirdLogin,
            @NonNull ClearIconEditText etLoginAccount,
            @NonNull LinearLayout layoutLoginFeilian,
            @NonNull PrivacyCheckboxGroupLayout layoutPrivacyFeilian,
            @NonNull PrivacyCheckboxGroupLayout layoutPrivacyThird,
            @NonNull LinearLayout layoutThirdLogin,
            @NonNull LinearLayout layoutTopThirdLogin,
            @NonNull RecyclerView listAuthType,
            @NonNull LoadingButton loginBtnNext,
            @NonNull ImageView toolbarRlBack,
            @NonNull TextView tvChangeCorp,
            @NonNull TextView tvLabel,
            @NonNull TextView tvThirdTips,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnThirdLogin = btnThirdLogin;
        this.etLoginAccount = etLoginAccount;
        this.layoutLoginFeilian = layoutLoginFeilian;
        this.layoutPrivacyFeilian = layoutPrivacyFeilian;
        this.layoutPrivacyThird = layoutPrivacyThird;
        this.layoutThirdLogin = layoutThirdLogin;
        this.layoutTopThirdLogin = layoutTopThirdLogin;
        this.listAuthType = listAuthType;
        this.loginBtnNext = loginBtnNext;
        this.toolbarRlBack = toolbarRlBack;
        this.tvChangeCorp = tvChangeCorp;
        this.tvLabel = tvLabel;
        this.tvThirdTips = tvThirdTips;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginFirstPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, leaving the root detached and without container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginFirstPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the root View itself is returned; parent only supplies
        // layout params here.
        View root = inflater.inflate(R.layout.fragment_login_first_page, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, since addView is invoked on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_first_page; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentLoginFirstPageBinding bind(@NonNull View rootView) {
        int id;
        // A miss anywhere in this block jumps past the return, with id left at the id that failed.
        missingId: {
            id = R.id.btn_third_login;
            // The first of fourteen lookups; if btn_third_login is missing, none of the later ids
            // is tried.
            TextView btnThirdLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnThirdLogin == null) {
                break missingId;
            }
            id = R.id.et_login_account;
            ClearIconEditText etLoginAccount = ViewBindings.findChildViewById(rootView, id);
            if (etLoginAccount == null) {
                break missingId;
            }
            id = R.id.layout_login_feilian;
            LinearLayout layoutLoginFeilian = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoginFeilian == null) {
                break missingId;
            }
            id = R.id.layout_privacy_feilian;
            PrivacyCheckboxGroupLayout layoutPrivacyFeilian = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivacyFeilian == null) {
                break missingId;
            }
            id = R.id.layout_privacy_third;
            PrivacyCheckboxGroupLayout layoutPrivacyThird = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivacyThird == null) {
                break missingId;
            }
            id = R.id.layout_third_login;
            LinearLayout layoutThirdLogin = ViewBindings.findChildViewById(rootView, id);
            if (layoutThirdLogin == null) {
                break missingId;
            }
            id = R.id.layout_top_third_login;
            LinearLayout layoutTopThirdLogin = ViewBindings.findChildViewById(rootView, id);
            if (layoutTopThirdLogin == null) {
                break missingId;
            }
            id = R.id.list_auth_type;
            RecyclerView listAuthType = ViewBindings.findChildViewById(rootView, id);
            if (listAuthType == null) {
                break missingId;
            }
            id = R.id.login_btn_next;
            LoadingButton loginBtnNext = ViewBindings.findChildViewById(rootView, id);
            if (loginBtnNext == null) {
                break missingId;
            }
            id = R.id.toolbar_rl_back;
            ImageView toolbarRlBack = ViewBindings.findChildViewById(rootView, id);
            if (toolbarRlBack == null) {
                break missingId;
            }
            id = R.id.tv_change_corp;
            TextView tvChangeCorp = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeCorp == null) {
                break missingId;
            }
            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }
            id = R.id.tv_third_tips;
            TextView tvThirdTips = ViewBindings.findChildViewById(rootView, id);
            if (tvThirdTips == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // Runs only after all fourteen views are found; rootView must really be a
            // ConstraintLayout, or this cast throws ClassCastException even though every lookup
            // succeeded.
            return new FragmentLoginFirstPageBinding((ConstraintLayout) rootView, btnThirdLogin,
                    etLoginAccount, layoutLoginFeilian, layoutPrivacyFeilian, layoutPrivacyThird,
                    layoutThirdLogin, layoutTopThirdLogin, listAuthType, loginBtnNext,
                    toolbarRlBack, tvChangeCorp, tvLabel, tvThirdTips, tvTitle);
        }
        // Example: if list_auth_type is absent, the first seven lookups succeed, id stays
        // R.id.list_auth_type, and the message names only that id even if later views such as
        // tv_title are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
