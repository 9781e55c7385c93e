/*
 * Builds a typed holder for the password-login screen's views. inflate creates the layout and
 * passes it to bind. bind looks up each required child by ID and then calls the constructor, and
 * getRoot returns the top LinearLayout. If any child is missing, a NullPointerException names that
 * resource, so a layout without one of these views fails when the screen is built and not at first
 * use.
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
 * Holds the views of layout fragment_login_password that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LoginPasswordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LoadingButton btnLogin;

    /**
     * Holds a ToolbarBinding built from the title_bar child, not the child view itself.
     */
    @NonNull
    public final ToolbarBinding titleBar;

    @NonNull
    public final TextView tvAuth1;

    @NonNull
    public final TextView tvAuth2;

    @NonNull
    public final TextView tvForget;

    @NonNull
    public final TextView tvLoginPasswordTitle;

    @NonNull
    public final TextView tvLoginPasswordTitle1;

    @NonNull
    public final PasswordEditText passwordInput;

    public LoginPasswordBinding(
            @NonNull LinearLayout rootView,
            @NonNull LoadingButton btnLogin,
            @NonNull ToolbarBinding titleBar,
            @NonNull TextView tvAuth1,
            @NonNull TextView tvAuth2,
            @NonNull TextView tvForget,
            @NonNull TextView tvLoginPasswordTitle,
            @NonNull TextView tvLoginPasswordTitle1,
            @NonNull PasswordEditText passwordInput
    ) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.titleBar = titleBar;
        this.tvAuth1 = tvAuth1;
        this.tvAuth2 = tvAuth2;
        this.tvForget = tvForget;
        this.tvLoginPasswordTitle = tvLoginPasswordTitle;
        this.tvLoginPasswordTitle1 = tvLoginPasswordTitle1;
        this.passwordInput = passwordInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the layout root's layout parameters from a container are not
     * applied and nothing is attached.
     */
    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent with attaching turned off so parent can still supply layout
        // parameters; the attach is done by hand below. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.fragment_login_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so the root is already in parent if a lookup then throws.
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_password; the first one missing stops the lookup.
     */
    @NonNull
    public static LoginPasswordBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, so after a failed lookup the code below the
        // block knows which view was missing.
        int id;
        // The labelled block acts as a jump target: break missingId leaves it at the first null,
        // skips the return and falls through to the throw.
        missingId: {
            id = R.id.btn_login;
            LoadingButton btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }
            id = R.id.title_bar;
            // title_bar is fetched as a plain View first because ToolbarBinding.bind builds its
            // binding from that view.
            View titleBarView = ViewBindings.findChildViewById(rootView, id);
            if (titleBarView == null) {
                break missingId;
            }
            ToolbarBinding titleBar = ToolbarBinding.bind(titleBarView);
            id = R.id.tv_auth1;
            TextView tvAuth1 = ViewBindings.findChildViewById(rootView, id);
            if (tvAuth1 == null) {
                break missingId;
            }
            id = R.id.tv_auth2;
            TextView tvAuth2 = ViewBindings.findChildViewById(rootView, id);
            if (tvAuth2 == null) {
                break missingId;
            }
            id = R.id.tv_forget;
            TextView tvForget = ViewBindings.findChildViewById(rootView, id);
            if (tvForget == null) {
                break missingId;
            }
            id = R.id.tv_login_password_title;
            TextView tvLoginPasswordTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginPasswordTitle == null) {
                break missingId;
            }
            id = R.id.tv_login_password_title1;
            TextView tvLoginPasswordTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginPasswordTitle1 == null) {
                break missingId;
            }
            id = R.id.password_input;
            PasswordEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeed. The cast requires the layout root to be
            // a LinearLayout and throws ClassCastException otherwise.
            return new LoginPasswordBinding((LinearLayout) rootView, btnLogin, titleBar, tvAuth1,
                    tvAuth2, tvForget, tvLoginPasswordTitle, tvLoginPasswordTitle1, passwordInput);
        }
        // getResourceName turns the failing integer ID into its resource name, so a missing
        // tv_forget is reported by name and not as a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
