/*
 * Bundles the account MFA page's root with its code fields, resend and next controls, backup-login
 * texts, message texts, a divider view and the nested toolbar binding. The constructor receives
 * every view already found and keeps each one, and getRoot returns the root passed first, which is
 * the view a screen shows.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout fragment_account_mfa that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentAccountMfaBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnResend;

    /**
     * Unlike the ForgetPwdBinding field of the same name, codeInput here is a plain
     * ConstraintLayout and not a CodeInputLayout, so code written against one binding's field
     * cannot take the other's.
     */
    @NonNull
    public final ConstraintLayout codeInput;

    @NonNull
    public final EditText etMfaCode;

    @NonNull
    public final EditText etOtp;

    @NonNull
    public final LoadingButton mfaBtnNext;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvLoginTypeBackup;

    @NonNull
    public final TextView tvLoginTypeBackup2;

    @NonNull
    public final TextView tvMfaMsg;

    @NonNull
    public final TextView tvMfaTitle;

    @NonNull
    public final TextView tvNotReceive;

    @NonNull
    public final View vLine;

    /**
     * Thirteen views come in, root first; the parameter order is the order callers must follow,
     * since several share the type TextView and a swapped pair would compile without error.
     */
    public FragmentAccountMfaBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnResend,
            @NonNull ConstraintLayout codeInput,
            @NonNull EditText etMfaCode,
            @NonNull EditText etOtp,
            @NonNull LoadingButton mfaBtnNext,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvLoginTypeBackup,
            @NonNull TextView tvLoginTypeBackup2,
            @NonNull TextView tvMfaMsg,
            @NonNull TextView tvMfaTitle,
            @NonNull TextView tvNotReceive,
            @NonNull View vLine
    ) {
        this.rootView = rootView;
        this.btnResend = btnResend;
        this.codeInput = codeInput;
        this.etMfaCode = etMfaCode;
        this.etOtp = etOtp;
        this.mfaBtnNext = mfaBtnNext;
        this.toolbar = toolbar;
        this.tvLoginTypeBackup = tvLoginTypeBackup;
        this.tvLoginTypeBackup2 = tvLoginTypeBackup2;
        this.tvMfaMsg = tvMfaMsg;
        this.tvMfaTitle = tvMfaTitle;
        this.tvNotReceive = tvNotReceive;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
