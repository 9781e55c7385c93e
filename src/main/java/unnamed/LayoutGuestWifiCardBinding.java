/*
 * Gives typed access to the views of layout_guest_wifi_card. Either inflate() overload builds the
 * layout and passes its root to bind(), which looks up each required child by id in a fixed order
 * and hands them all to the constructor; a caller holding an already-inflated root can call bind()
 * directly. bind() casts the root to ConstraintLayout, so the layout's top element must be one. A
 * required child absent from the tree makes bind() throw a NullPointerException naming that id, so
 * a layout edit that drops or renames an id fails as soon as the binding is made.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mi.oa.R;

/**
 * Holds the views of layout layout_guest_wifi_card that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutGuestWifiCardBinding implements ViewBinding {
    /**
     * The layout's top view; getRoot() returns this same object, so callers reach the whole card
     * through it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnGuestWifiApply;

    @NonNull
    public final ConstraintLayout layoutGuestWifiPwd;

    @NonNull
    public final Space spaceBottom;

    @NonNull
    public final TextView tvExpire;

    @NonNull
    public final AppCompatTextView tvGuestWifiAccount;

    @NonNull
    public final AppCompatTextView tvGuestWifiPwd;

    @NonNull
    public final TextView tvShow;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final AppCompatTextView tvWifiName;

    /**
     * Stores the views as given without checking them; bind() is the path that ensures each one
     * was actually found.
     */
    public LayoutGuestWifiCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView btnGuestWifiApply,
            @NonNull ConstraintLayout layoutGuestWifiPwd,
            @NonNull Space spaceBottom,
            @NonNull TextView tvExpire,
            @NonNull AppCompatTextView tvGuestWifiAccount,
            @NonNull AppCompatTextView tvGuestWifiPwd,
            @NonNull TextView tvShow,
            @NonNull TextView tvStatus,
            @NonNull AppCompatTextView tvWifiName
    ) {
        this.rootView = rootView;
        this.btnGuestWifiApply = btnGuestWifiApply;
        this.layoutGuestWifiPwd = layoutGuestWifiPwd;
        this.spaceBottom = spaceBottom;
        this.tvExpire = tvExpire;
        this.tvGuestWifiAccount = tvGuestWifiAccount;
        this.tvGuestWifiPwd = tvGuestWifiPwd;
        this.tvShow = tvShow;
        this.tvStatus = tvStatus;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGuestWifiCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until
        // something adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGuestWifiCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asks to attach, so the parent
        // still supplies layout params but adding happens only below; bind() then runs on the same
        // root either way.
        View root = inflater.inflate(R.layout.layout_guest_wifi_card, parent, false);
        // With attachToParent true the parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_guest_wifi_card; the first one missing stops the lookup.
     */
    @NonNull
    public static LayoutGuestWifiCardBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it names the view that was not
        // found.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and falling
        // through to the throw; the lookup order decides which id is reported when several are
        // absent.
        missingId: {
            id = R.id.btn_guest_wifi_apply;
            TextView btnGuestWifiApply = ViewBindings.findChildViewById(rootView, id);
            if (btnGuestWifiApply == null) {
                break missingId;
            }
            id = R.id.layout_guest_wifi_pwd;
            ConstraintLayout layoutGuestWifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (layoutGuestWifiPwd == null) {
                break missingId;
            }
            id = R.id.space_bottom;
            Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
            if (spaceBottom == null) {
                break missingId;
            }
            id = R.id.tv_expire;
            TextView tvExpire = ViewBindings.findChildViewById(rootView, id);
            if (tvExpire == null) {
                break missingId;
            }
            id = R.id.tv_guest_wifi_account;
            AppCompatTextView tvGuestWifiAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvGuestWifiAccount == null) {
                break missingId;
            }
            id = R.id.tv_guest_wifi_pwd;
            AppCompatTextView tvGuestWifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvGuestWifiPwd == null) {
                break missingId;
            }
            id = R.id.tv_show;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            id = R.id.tv_wifi_name;
            AppCompatTextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }
            // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new LayoutGuestWifiCardBinding((ConstraintLayout) rootView, btnGuestWifiApply,
                    layoutGuestWifiPwd, spaceBottom, tvExpire, tvGuestWifiAccount, tvGuestWifiPwd,
                    tvShow, tvStatus, tvWifiName);
        }
        // Converts the numeric id into its package:type/entry resource name so the message says
        // which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
