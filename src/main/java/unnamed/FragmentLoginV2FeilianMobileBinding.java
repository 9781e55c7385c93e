/*
 * Binds a phone-login layout with a ConstraintLayout root, a phone input, a code input and a next
 * button. inflate produces the root and hands it to bind, which looks up the three views in order
 * and throws on the first missing one. The button is reachable under two field names that always
 * hold the same object.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PhoneInputLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_login_v2_feilian_mobile that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 * The screens name some views in more than one way; those names refer to the same view.
 */
public final class FragmentLoginV2FeilianMobileBinding implements ViewBinding {
    /**
     * The view bind received, cast to ConstraintLayout; getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CodeInputLayout layoutCodeInput;

    @NonNull
    public final PhoneInputLayout layoutPhone;

    @NonNull
    public final LoadingButton loginBtnNext;

    /**
     * bind never looks up a btn_login id; this field is filled from the login_btn_next view in the
     * constructor.
     */
    @NonNull
    public final LoadingButton btnLogin;

    /**
     * Takes one button and stores it twice, so a caller cannot give btnLogin and loginBtnNext
     * different views.
     */
    public FragmentLoginV2FeilianMobileBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CodeInputLayout layoutCodeInput,
            @NonNull PhoneInputLayout layoutPhone,
            @NonNull LoadingButton loginBtnNext
    ) {
        this.rootView = rootView;
        this.layoutCodeInput = layoutCodeInput;
        this.layoutPhone = layoutPhone;
        this.loginBtnNext = loginBtnNext;
        this.btnLogin = loginBtnNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginV2FeilianMobileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginV2FeilianMobileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params without attaching it
        // yet.
        View root = inflater.inflate(R.layout.fragment_login_v2_feilian_mobile, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_v2_feilian_mobile; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentLoginV2FeilianMobileBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block, leaving id set to the failed id; all three found
        // means the return runs.
        missingId: {
            id = R.id.layout_code_input;
            CodeInputLayout layoutCodeInput = ViewBindings.findChildViewById(rootView, id);
            if (layoutCodeInput == null) {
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
            // The cast requires the root to be a ConstraintLayout.
            return new FragmentLoginV2FeilianMobileBinding((ConstraintLayout) rootView,
                    layoutCodeInput, layoutPhone, loginBtnNext);
        }
        // Example: if layout_phone is missing, id is R.id.layout_phone, login_btn_next is never
        // searched for, and the message names layout_phone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
