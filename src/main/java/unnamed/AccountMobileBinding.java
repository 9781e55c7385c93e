/*
 * Gathers the views of the mobile-number screen under a ConstraintLayout root: a LoadingButton to
 * go on, a resend text, two EditTexts for the new number and the code, two texts and the toolbar's
 * binding. The creator passes every view in.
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
 * Holds the views of layout fragment_account_mobile that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class AccountMobileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * nextButton is a LoadingButton, not a plain Button, and resendButton is a TextView despite
     * its name.
     */
    @NonNull
    public final LoadingButton nextButton;

    @NonNull
    public final TextView resendButton;

    @NonNull
    public final EditText mfaCodeEdit;

    @NonNull
    public final EditText newMobileEdit;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView mobileBindText;

    @NonNull
    public final TextView mobileSmsText;

    /**
     * Each argument is stored as given, with no null check at run time.
     */
    public AccountMobileBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LoadingButton nextButton,
            @NonNull TextView resendButton,
            @NonNull EditText mfaCodeEdit,
            @NonNull EditText newMobileEdit,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView mobileBindText,
            @NonNull TextView mobileSmsText
    ) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.resendButton = resendButton;
        this.mfaCodeEdit = mfaCodeEdit;
        this.newMobileEdit = newMobileEdit;
        this.toolbar = toolbar;
        this.mobileBindText = mobileBindText;
        this.mobileSmsText = mobileSmsText;
    }

    /**
     * Narrows ViewBinding.getRoot's return type, so no cast is needed.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
