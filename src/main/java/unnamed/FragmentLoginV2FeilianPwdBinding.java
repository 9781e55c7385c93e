/*
 * Binds a password-login layout with a ConstraintLayout root, giving typed access to six views: an
 * account field, a phone input, an account spinner, a password input, a forget-password text and a
 * next button. The inflate overloads inflate the layout and pass its root to bind, which can also
 * be called on an already inflated view. bind looks the views up in a fixed order and builds the
 * binding only when all six are present; otherwise it throws a NullPointerException naming the
 * first id it could not find.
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

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.CustomSpinner;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;
import com.bytedance.topgo.view.PhoneInputLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_login_v2_feilian_pwd that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginV2FeilianPwdBinding implements ViewBinding {
    /**
     * Same object as the view given to bind, narrowed to ConstraintLayout and returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ClearIconEditText etPwdLoginAccount;

    @NonNull
    public final PhoneInputLayout layoutPhone;

    @NonNull
    public final LoadingButton loginBtnNext;

    /**
     * Found under password_input and typed as PasswordEditText; bind casts the lookup result to
     * this type, so a view of another class under that id fails with ClassCastException.
     */
    @NonNull
    public final PasswordEditText passwordInput;

    /**
     * Only the CustomSpinner reference is held; no items or listeners are set on it here.
     */
    @NonNull
    public final CustomSpinner spinnerAccount;

    @NonNull
    public final TextView tvForget;

    /**
     * No checks or lookups happen here; the arguments must be in this order, and a caller building
     * the binding directly must supply all six views itself.
     */
    public FragmentLoginV2FeilianPwdBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ClearIconEditText etPwdLoginAccount,
            @NonNull PhoneInputLayout layoutPhone,
            @NonNull LoadingButton loginBtnNext,
            @NonNull PasswordEditText passwordInput,
            @NonNull CustomSpinner spinnerAccount,
            @NonNull TextView tvForget
    ) {
        this.rootView = rootView;
        this.etPwdLoginAccount = etPwdLoginAccount;
        this.layoutPhone = layoutPhone;
        this.loginBtnNext = loginBtnNext;
        this.passwordInput = passwordInput;
        this.spinnerAccount = spinnerAccount;
        this.tvForget = tvForget;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginV2FeilianPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the new root has no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginV2FeilianPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root for bind; parent, if
        // given, only supplies layout params here.
        View root = inflater.inflate(R.layout.fragment_login_v2_feilian_pwd, parent, false);
        if (attachToParent) {
            // Calls addView on parent directly, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_v2_feilian_pwd; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentLoginV2FeilianPwdBinding bind(@NonNull View rootView) {
        int id;
        // Each miss jumps out of this block with id still naming the view just sought; reaching
        // the return means all six lookups succeeded.
        missingId: {
            id = R.id.et_pwd_login_account;
            ClearIconEditText etPwdLoginAccount = ViewBindings.findChildViewById(rootView, id);
            if (etPwdLoginAccount == null) {
                break missingId;
            }
            id = R.id.layout_phone;
            PhoneInputLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
            if (layoutPhone == null) {
                break missingId;
            }
            id = R.id.login_btn_next;
            LoadingButton loginBtnNext = ViewBindings.findChildViewById(rootView, id);
            if (loginBtnNext == null) {
                break missingId;
            }
            id = R.id.password_input;
            // Fourth lookup; it runs only after et_pwd_login_account, layout_phone and
            // login_btn_next were all found.
            PasswordEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.spinner_account;
            CustomSpinner spinnerAccount = ViewBindings.findChildViewById(rootView, id);
            if (spinnerAccount == null) {
                break missingId;
            }
            id = R.id.tv_forget;
            TextView tvForget = ViewBindings.findChildViewById(rootView, id);
            if (tvForget == null) {
                break missingId;
            }
            // The cast requires the root to be a ConstraintLayout, and it runs only after every
            // lookup succeeded.
            return new FragmentLoginV2FeilianPwdBinding((ConstraintLayout) rootView,
                    etPwdLoginAccount, layoutPhone, loginBtnNext, passwordInput, spinnerAccount,
                    tvForget);
        }
        // Example: if spinner_account is missing, id is R.id.spinner_account, tv_forget is never
        // searched for, and the message carries the spinner id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
