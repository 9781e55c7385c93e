/*
 * Groups the root and the four child views of the scan-verify result screen, so its code reaches
 * them through typed fields instead of repeated lookups. The constructor only stores the views it
 * is given and checks none of them, so the @NonNull marks are a promise the caller must keep.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_login_scan_verify_result that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LoginScanVerifyResultBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView countdownTextView;

    @NonNull
    public final TextView resultTextView;

    @NonNull
    public final Button backButton;

    @NonNull
    public final ImageView verifyImageView;

    public LoginScanVerifyResultBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView countdownTextView,
            @NonNull TextView resultTextView,
            @NonNull Button backButton,
            @NonNull ImageView verifyImageView
    ) {
        this.rootView = rootView;
        this.countdownTextView = countdownTextView;
        this.resultTextView = resultTextView;
        this.backButton = backButton;
        this.verifyImageView = verifyImageView;
    }

    /**
     * Returns the root given to the constructor. There is no inflate or bind helper here, so
     * whoever builds this binding must already have found all five views.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
