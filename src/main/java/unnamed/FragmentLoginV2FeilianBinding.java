/*
 * Binds a ConstraintLayout root that holds a tab strip and a ViewPager2 for login pages. inflate
 * produces the root and passes it to bind, which finds tab_login and then vp_login and throws,
 * naming the id, if either is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_login_v2_feilian that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentLoginV2FeilianBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Only the TabLayout reference is stored; nothing here connects its tabs to vpLogin.
     */
    @NonNull
    public final TabLayout tabLogin;

    @NonNull
    public final ViewPager2 vpLogin;

    public FragmentLoginV2FeilianBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TabLayout tabLogin,
            @NonNull ViewPager2 vpLogin
    ) {
        this.rootView = rootView;
        this.tabLogin = tabLogin;
        this.vpLogin = vpLogin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginV2FeilianBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginV2FeilianBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned View is the layout's own root, which bind needs.
        View root = inflater.inflate(R.layout.fragment_login_v2_feilian, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, because addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_login_v2_feilian; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentLoginV2FeilianBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block with id naming it; finding both reaches the
        // return.
        missingId: {
            id = R.id.tab_login;
            TabLayout tabLogin = ViewBindings.findChildViewById(rootView, id);
            if (tabLogin == null) {
                break missingId;
            }
            id = R.id.vp_login;
            ViewPager2 vpLogin = ViewBindings.findChildViewById(rootView, id);
            if (vpLogin == null) {
                break missingId;
            }
            // rootView must be a ConstraintLayout, or this cast fails after both lookups succeed.
            return new FragmentLoginV2FeilianBinding((ConstraintLayout) rootView, tabLogin, vpLogin);
        }
        // Example: if tab_login is found but vp_login is not, id is R.id.vp_login and the message
        // carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
