/*
 * Holds typed references to the views of one layout: a ConstraintLayout root, a code input, a
 * loading button and two text views. inflate builds the view tree and then looks up each required
 * child by id in a fixed order. It creates the binding only when all four children are found.
 * Otherwise it throws NullPointerException naming the first id that was not found. getRoot returns
 * the root view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.CodeInputLayout;
import com.bytedance.topgo.view.LoadingButton;
import com.mi.oa.R;

public final class LoginMfaMobileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CodeInputLayout codeInputLayout;

    @NonNull
    public final LoadingButton loginButton;

    @NonNull
    public final TextView tvMfaDesc;

    @NonNull
    public final TextView tvMfaLabel;

    public LoginMfaMobileBinding(@NonNull ConstraintLayout rootView, @NonNull CodeInputLayout codeInputLayout,
            @NonNull LoadingButton loginButton, @NonNull TextView tvMfaDesc, @NonNull TextView tvMfaLabel) {
        this.rootView = rootView;
        this.codeInputLayout = codeInputLayout;
        this.loginButton = loginButton;
        this.tvMfaDesc = tvMfaDesc;
        this.tvMfaLabel = tvMfaLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginMfaMobileBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root unattached, so the
        // caller must add it to a container itself.
        View rootView = inflater.inflate(R.layout.fragment_login_v2_mfa_mobile, null, false);
        // Always holds the id most recently looked up, so after a break it names the view that was
        // not found.
        int id;
        // A null lookup breaks out of this labeled block, skipping the constructor and falling
        // through to the throw below. Only the first missing id is reported: if both the button
        // and the label are absent, the message names R.id.login_btn_next.
        missingId: {
            id = R.id.layout_code_input;
            CodeInputLayout codeInputLayout = rootView.findViewById(id);
            if (codeInputLayout == null) {
                break missingId;
            }
            id = R.id.login_btn_next;
            LoadingButton loginButton = rootView.findViewById(id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.tv_mfa_desc;
            TextView tvMfaDesc = rootView.findViewById(id);
            if (tvMfaDesc == null) {
                break missingId;
            }
            id = R.id.tv_mfa_label;
            TextView tvMfaLabel = rootView.findViewById(id);
            if (tvMfaLabel == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new LoginMfaMobileBinding((ConstraintLayout) rootView, codeInputLayout, loginButton, tvMfaDesc,
                    tvMfaLabel);
        }
        // Turns the numeric id into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
