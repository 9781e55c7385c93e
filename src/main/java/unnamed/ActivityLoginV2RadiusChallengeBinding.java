/*
 * Gives typed access to the activity_login_v2_radius_challenge layout: its LinearLayout root, a
 * second LinearLayout, an EditText, a LoadingButton, two TextViews and a nested ToolbarBinding.
 * Instances come from the public constructor, which stores each reference unchecked, and getRoot
 * returns the root it was given.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Holds the views of layout activity_login_v2_radius_challenge that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityLoginV2RadiusChallengeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etChallengeCode;

    /**
     * A field separate from rootView; both are LinearLayouts, and the constructor does not require
     * them to be different objects.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    /**
     * LoadingButton is a custom view class from the app's view package, not a platform widget.
     */
    @NonNull
    public final LoadingButton loginBtnNext;

    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvInputLabel;

    @NonNull
    public final TextView tvLoginPasswordTitle1;

    /**
     * Every argument is stored as given without a null or type check, so callers must pass views
     * from a single inflated copy of the layout.
     */
    public ActivityLoginV2RadiusChallengeBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText etChallengeCode,
            @NonNull LinearLayout layoutRoot,
            @NonNull LoadingButton loginBtnNext,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvInputLabel,
            @NonNull TextView tvLoginPasswordTitle1
    ) {
        this.rootView = rootView;
        this.etChallengeCode = etChallengeCode;
        this.layoutRoot = layoutRoot;
        this.loginBtnNext = loginBtnNext;
        this.toolbar = toolbar;
        this.tvInputLabel = tvInputLabel;
        this.tvLoginPasswordTitle1 = tvLoginPasswordTitle1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
