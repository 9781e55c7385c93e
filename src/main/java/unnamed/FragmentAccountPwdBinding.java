/*
 * Finds and holds the views of the account password page: three password fields, the nested
 * toolbar binding, three texts and the next button. inflate builds the layout from resources and
 * hands the root to bind. bind looks up each id in a fixed order and then either passes all
 * results to the constructor or throws, naming the first id it could not find. getRoot returns the
 * root LinearLayout that bind cast and stored.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_account_pwd that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class FragmentAccountPwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final PasswordEditText newPasswordInput;

    @NonNull
    public final PasswordEditText oldPasswordInput;

    @NonNull
    public final PasswordEditText repPasswordInput;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvLoginPasswordTitle1;

    @NonNull
    public final TextView tvPwdRule;

    @NonNull
    public final LoadingButton nextButton;

    /**
     * submitButton has no parameter of its own; the constructor fills it from nextButton, and bind
     * looks up only next_button.
     */
    @NonNull
    public final LoadingButton submitButton;

    public FragmentAccountPwdBinding(
            @NonNull LinearLayout rootView,
            @NonNull PasswordEditText newPasswordInput,
            @NonNull PasswordEditText oldPasswordInput,
            @NonNull PasswordEditText repPasswordInput,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvLabel,
            @NonNull TextView tvLoginPasswordTitle1,
            @NonNull TextView tvPwdRule,
            @NonNull LoadingButton nextButton
    ) {
        this.rootView = rootView;
        this.newPasswordInput = newPasswordInput;
        this.oldPasswordInput = oldPasswordInput;
        this.repPasswordInput = repPasswordInput;
        this.toolbar = toolbar;
        this.tvLabel = tvLabel;
        this.tvLoginPasswordTitle1 = tvLoginPasswordTitle1;
        this.tvPwdRule = tvPwdRule;
        this.nextButton = nextButton;
        // Both fields end up on the one LoadingButton, so a listener or loading state set through
        // either name acts on the same view.
        this.submitButton = nextButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccountPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout parameters from one and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccountPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given. The parent still supplies
        // layout parameters for the root, and inflate returns the new root instead of the parent,
        // so bind runs on the root itself. Any attach happens by hand on the next lines.
        View root = inflater.inflate(R.layout.fragment_account_pwd, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_account_pwd; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentAccountPwdBinding bind(@NonNull View rootView) {
        // id keeps the last id tried, so after a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.new_password_input;
            PasswordEditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (newPasswordInput == null) {
                break missingId;
            }
            id = R.id.old_password_input;
            PasswordEditText oldPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (oldPasswordInput == null) {
                break missingId;
            }
            id = R.id.rep_password_input;
            PasswordEditText repPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (repPasswordInput == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // The toolbar is fetched as a plain View and wrapped by ToolbarBinding.bind, which
            // runs before the remaining lookups.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }
            id = R.id.tv_login_password_title1;
            TextView tvLoginPasswordTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginPasswordTitle1 == null) {
                break missingId;
            }
            id = R.id.tv_pwd_rule;
            TextView tvPwdRule = ViewBindings.findChildViewById(rootView, id);
            if (tvPwdRule == null) {
                break missingId;
            }
            id = R.id.next_button;
            LoadingButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeeded. The cast needs the inflated root to
            // be a LinearLayout; otherwise ClassCastException is thrown instead of the
            // missing-view error.
            return new FragmentAccountPwdBinding((LinearLayout) rootView, newPasswordInput,
                    oldPasswordInput, repPasswordInput, toolbar, tvLabel, tvLoginPasswordTitle1,
                    tvPwdRule, nextButton);
        }
        // Example: if tv_label is absent, the first four lookups pass and id holds R.id.tv_label.
        // The message then carries that id's name as getResourceName gives it, in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
