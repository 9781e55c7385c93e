/*
 * Gives typed access to the activity_login_v2_set_password layout: its ConstraintLayout root, two
 * PasswordEditText inputs, a LoadingButton, four TextViews and a nested ToolbarBinding. inflate
 * inflates the layout and hands its root to bind. bind looks up each id in a fixed order, wraps
 * the toolbar's root with ToolbarBinding.bind as soon as it is found, and builds the binding only
 * after every lookup succeeds. The first id not found ends bind with a NullPointerException that
 * names it.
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

import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;
import com.mi.oa.R;

/**
 * Holds the views of layout activity_login_v2_set_password that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityLoginV2SetPasswordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * PasswordEditText is a custom view class from the app's view package, used for both password
     * fields here.
     */
    @NonNull
    public final PasswordEditText loginPasswordSetInput;

    @NonNull
    public final LoadingButton loginPwdBtnNext;

    @NonNull
    public final PasswordEditText repPasswordInput;

    /**
     * Holds the nested toolbar binding rather than a View.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvJump;

    @NonNull
    public final TextView tvPwdRule;

    @NonNull
    public final TextView tvResetMsg;

    @NonNull
    public final TextView tvTips;

    public ActivityLoginV2SetPasswordBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull PasswordEditText loginPasswordSetInput,
            @NonNull LoadingButton loginPwdBtnNext,
            @NonNull PasswordEditText repPasswordInput,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvJump,
            @NonNull TextView tvPwdRule,
            @NonNull TextView tvResetMsg,
            @NonNull TextView tvTips
    ) {
        this.rootView = rootView;
        this.loginPasswordSetInput = loginPasswordSetInput;
        this.loginPwdBtnNext = loginPwdBtnNext;
        this.repPasswordInput = repPasswordInput;
        this.toolbar = toolbar;
        this.tvJump = tvJump;
        this.tvPwdRule = tvPwdRule;
        this.tvResetMsg = tvResetMsg;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginV2SetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's XML layout_ attributes give no layout params until the
        // root is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginV2SetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so layout params can be built; the false argument keeps the
        // inflater from attaching, so the layout root is returned.
        View root = inflater.inflate(R.layout.activity_login_v2_set_password, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated activity_login_v2_set_password; the first one missing stops the lookup.
     */
    @NonNull
    public static ActivityLoginV2SetPasswordBinding bind(@NonNull View rootView) {
        // Holds the id of the last lookup, so after a break the throw names the view that was not
        // found.
        int id;
        // A failed lookup breaks out of this labeled block past the return to the throw; falling
        // through to the return means all eight lookups found a view.
        missingId: {
            id = R.id.login_password_set_input;
            // The generic result is cast on assignment, so a view of another class under this id
            // fails with a ClassCastException rather than the missing-view error.
            PasswordEditText loginPasswordSetInput = ViewBindings.findChildViewById(rootView, id);
            if (loginPasswordSetInput == null) {
                break missingId;
            }
            id = R.id.login_pwd_btn_next;
            LoadingButton loginPwdBtnNext = ViewBindings.findChildViewById(rootView, id);
            if (loginPwdBtnNext == null) {
                break missingId;
            }
            id = R.id.rep_password_input;
            PasswordEditText repPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (repPasswordInput == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // The toolbar is an included layout, so it is found as a plain View and wrapped on the
            // next line.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            id = R.id.tv_jump;
            TextView tvJump = ViewBindings.findChildViewById(rootView, id);
            if (tvJump == null) {
                break missingId;
            }
            id = R.id.tv_pwd_rule;
            TextView tvPwdRule = ViewBindings.findChildViewById(rootView, id);
            if (tvPwdRule == null) {
                break missingId;
            }
            id = R.id.tv_reset_msg;
            TextView tvResetMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvResetMsg == null) {
                break missingId;
            }
            // Order decides what is reported: if tv_jump and tv_tips are both absent, only tv_jump
            // is named, because the lookup stops there.
            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout; another root type fails with a
            // ClassCastException at this cast.
            return new ActivityLoginV2SetPasswordBinding((ConstraintLayout) rootView,
                    loginPasswordSetInput, loginPwdBtnNext, repPasswordInput, toolbar, tvJump,
                    tvPwdRule, tvResetMsg, tvTips);
        }
        // getResourceName gives the full resource name of the int id, e.g. one ending in
        // id/tv_tips, so the message names the XML id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
