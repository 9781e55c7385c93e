/*
 * Gives typed access to a login layout's views: eight children under a LinearLayout root. The
 * inflate overloads turn the layout into views and hand the root to bind. bind finds each required
 * child by ID in a fixed order, and the constructor only stores what bind found. A layout whose
 * root is not a LinearLayout, or that lacks one of the eight IDs, makes bind throw rather than
 * return a partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;
import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_login_account_radius that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class RadiusLoginBinding implements ViewBinding {
    /**
     * The layout's own top view, which getRoot returns; bind casts the inflated root to
     * LinearLayout to fill it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClearIconEditText etLoginAccount;

    @NonNull
    public final PrivacyCheckboxGroupLayout layoutPrivacy;

    @NonNull
    public final LoadingButton loginButton;

    @NonNull
    public final ImageView toolbarRlBack;

    @NonNull
    public final TextView tvChangeCorp;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final PasswordEditText passwordInput;

    public RadiusLoginBinding(
            @NonNull LinearLayout rootView,
            @NonNull ClearIconEditText etLoginAccount,
            @NonNull PrivacyCheckboxGroupLayout layoutPrivacy,
            @NonNull LoadingButton loginButton,
            @NonNull ImageView toolbarRlBack,
            @NonNull TextView tvChangeCorp,
            @NonNull TextView tvLabel,
            @NonNull TextView tvTitle,
            @NonNull PasswordEditText passwordInput
    ) {
        this.rootView = rootView;
        this.etLoginAccount = etLoginAccount;
        this.layoutPrivacy = layoutPrivacy;
        this.loginButton = loginButton;
        this.toolbarRlBack = toolbarRlBack;
        this.tvChangeCorp = tvChangeCorp;
        this.tvLabel = tvLabel;
        this.tvTitle = tvTitle;
        this.passwordInput = passwordInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadiusLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's layout parameters from the XML
        // are not applied against a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RadiusLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, because with attach true LayoutInflater
        // returns the parent instead of the layout's root, and bind needs the root. Attaching is
        // then done by hand with addView, while passing parent still lets the root's layout
        // parameters be generated.
        View root = inflater.inflate(R.layout.fragment_login_account_radius, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_account_radius; the first one missing stops the lookup.
     */
    @NonNull
    public static RadiusLoginBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up at each step, so after a break it names exactly the view
        // that was not found.
        int id;
        missingId: {
            // The lookups run in this order and each null breaks out at once, so if several views
            // are missing only the first in this order is reported.
            id = R.id.et_login_account;
            ClearIconEditText etLoginAccount = ViewBindings.findChildViewById(rootView, id);
            if (etLoginAccount == null) {
                break missingId;
            }
            id = R.id.layout_privacy;
            PrivacyCheckboxGroupLayout layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivacy == null) {
                break missingId;
            }
            id = R.id.login_button;
            LoadingButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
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
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.password_input;
            PasswordEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            // Reached only when all eight views were found; the cast fails with ClassCastException
            // if the layout's root is not a LinearLayout.
            return new RadiusLoginBinding((LinearLayout) rootView, etLoginAccount, layoutPrivacy,
                    loginButton, toolbarRlBack, tvChangeCorp, tvLabel, tvTitle, passwordInput);
        }
        // getResourceName gives the full name in the form package:type/entry, for example one
        // ending in id/tv_label when the label is missing, so the message points at the layout
        // entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
