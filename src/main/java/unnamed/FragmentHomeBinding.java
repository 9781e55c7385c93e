/*
 * Finds and holds the views of the home page: background, avatar and scan images, the app and
 * toolbox lists with their containers, notify and OTP layouts, the toolbar area, the nested guest
 * Wi-Fi card binding and several texts. inflate builds layout fragment_home and passes the root to
 * bind. bind looks up eighteen ids in a fixed order and either constructs the binding or throws
 * for the first absent id. Fields are final and set once in the constructor, and getRoot returns
 * the cast root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.widget.HomeNotifyInfoLayout;
import com.bytedance.topgo.widget.HomeOtpLayout;
import com.mi.oa.R;

/**
 * Holds the views of layout fragment_home that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final ImageView ivScan;

    @NonNull
    public final LinearLayout layoutApps;

    /**
     * The guest card is held as its own LayoutGuestWifiCardBinding, so its inner views are reached
     * through that binding, not through fields here.
     */
    @NonNull
    public final LayoutGuestWifiCardBinding layoutGuestCard;

    @NonNull
    public final LinearLayout layoutHome;

    @NonNull
    public final HomeNotifyInfoLayout layoutNotifyInfo;

    @NonNull
    public final HomeOtpLayout layoutOtp;

    /**
     * layoutToolbar is a plain ConstraintLayout, unlike the ToolbarBinding fields of the other
     * bindings, so no toolbar binding is built for it.
     */
    @NonNull
    public final ConstraintLayout layoutToolbar;

    @NonNull
    public final LinearLayout layoutToolbox;

    @NonNull
    public final RecyclerView rvApps;

    @NonNull
    public final RecyclerView rvToolbox;

    @NonNull
    public final Space spaceTop;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvHiredate;

    @NonNull
    public final TextView tvShowAllApps;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvWelcome;

    /**
     * Nineteen parameters, root first. Several share a type (five TextViews, two RecyclerViews,
     * three LinearLayouts, three ImageViews), so a swap compiles without error.
     */
    public FragmentHomeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivBg,
            @NonNull ImageView ivHead,
            @NonNull ImageView ivScan,
            @NonNull LinearLayout layoutApps,
            @NonNull LayoutGuestWifiCardBinding layoutGuestCard,
            @NonNull LinearLayout layoutHome,
            @NonNull HomeNotifyInfoLayout layoutNotifyInfo,
            @NonNull HomeOtpLayout layoutOtp,
            @NonNull ConstraintLayout layoutToolbar,
            @NonNull LinearLayout layoutToolbox,
            @NonNull RecyclerView rvApps,
            @NonNull RecyclerView rvToolbox,
            @NonNull Space spaceTop,
            @NonNull TextView tvEmail,
            @NonNull TextView tvHiredate,
            @NonNull TextView tvShowAllApps,
            @NonNull TextView tvTips,
            @NonNull TextView tvWelcome
    ) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivHead = ivHead;
        this.ivScan = ivScan;
        this.layoutApps = layoutApps;
        this.layoutGuestCard = layoutGuestCard;
        this.layoutHome = layoutHome;
        this.layoutNotifyInfo = layoutNotifyInfo;
        this.layoutOtp = layoutOtp;
        this.layoutToolbar = layoutToolbar;
        this.layoutToolbox = layoutToolbox;
        this.rvApps = rvApps;
        this.rvToolbox = rvToolbox;
        this.spaceTop = spaceTop;
        this.tvEmail = tvEmail;
        this.tvHiredate = tvHiredate;
        this.tvShowAllApps = tvShowAllApps;
        this.tvTips = tvTips;
        this.tvWelcome = tvWelcome;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from one and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the new root rather than the parent. A
        // given parent still supplies layout parameters, and the attach is done by hand on the
        // next lines.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, as addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated fragment_home; the first one missing stops the lookup.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it still names the view that was
        // not found.
        int id;
        // Later lookups never run after a break, so one call reports a single missing id even if
        // several are absent.
        missingId: {
            id = R.id.iv_bg;
            // findChildViewById returns null when nothing with the id is found under rootView. A
            // view of the wrong type fails instead with ClassCastException at this assignment.
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }
            id = R.id.iv_head;
            ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
            if (ivHead == null) {
                break missingId;
            }
            id = R.id.iv_scan;
            ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
            if (ivScan == null) {
                break missingId;
            }
            id = R.id.layout_apps;
            LinearLayout layoutApps = ViewBindings.findChildViewById(rootView, id);
            if (layoutApps == null) {
                break missingId;
            }
            id = R.id.layout_guest_card;
            // Fetched as a plain View, then wrapped by LayoutGuestWifiCardBinding.bind before the
            // lookups go on with layout_home.
            View layoutGuestCardView = ViewBindings.findChildViewById(rootView, id);
            if (layoutGuestCardView == null) {
                break missingId;
            }
            LayoutGuestWifiCardBinding layoutGuestCard = LayoutGuestWifiCardBinding.bind(layoutGuestCardView);
            id = R.id.layout_home;
            LinearLayout layoutHome = ViewBindings.findChildViewById(rootView, id);
            if (layoutHome == null) {
                break missingId;
            }
            id = R.id.layout_notify_info;
            HomeNotifyInfoLayout layoutNotifyInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotifyInfo == null) {
                break missingId;
            }
            id = R.id.layout_otp;
            HomeOtpLayout layoutOtp = ViewBindings.findChildViewById(rootView, id);
            if (layoutOtp == null) {
                break missingId;
            }
            id = R.id.layout_toolbar;
            ConstraintLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutToolbar == null) {
                break missingId;
            }
            id = R.id.layout_toolbox;
            LinearLayout layoutToolbox = ViewBindings.findChildViewById(rootView, id);
            if (layoutToolbox == null) {
                break missingId;
            }
            id = R.id.rv_apps;
            // Only the RecyclerView itself is bound; this binding sets no adapter or layout
            // manager on either list.
            RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
            if (rvApps == null) {
                break missingId;
            }
            id = R.id.rv_toolbox;
            RecyclerView rvToolbox = ViewBindings.findChildViewById(rootView, id);
            if (rvToolbox == null) {
                break missingId;
            }
            id = R.id.space_top;
            Space spaceTop = ViewBindings.findChildViewById(rootView, id);
            if (spaceTop == null) {
                break missingId;
            }
            id = R.id.tv_email;
            TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvEmail == null) {
                break missingId;
            }
            id = R.id.tv_hiredate;
            TextView tvHiredate = ViewBindings.findChildViewById(rootView, id);
            if (tvHiredate == null) {
                break missingId;
            }
            id = R.id.tv_show_all_apps;
            TextView tvShowAllApps = ViewBindings.findChildViewById(rootView, id);
            if (tvShowAllApps == null) {
                break missingId;
            }
            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }
            id = R.id.tv_welcome;
            TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
            if (tvWelcome == null) {
                break missingId;
            }
            // Reached only when all eighteen views were found; the cast requires the root of
            // fragment_home to be a ConstraintLayout.
            return new FragmentHomeBinding((ConstraintLayout) rootView, ivBg, ivHead, ivScan,
                    layoutApps, layoutGuestCard, layoutHome, layoutNotifyInfo, layoutOtp,
                    layoutToolbar, layoutToolbox, rvApps, rvToolbox, spaceTop, tvEmail, tvHiredate,
                    tvShowAllApps, tvTips, tvWelcome);
        }
        // Example: if rv_apps is absent, the ten lookups before it succeed and id holds
        // R.id.rv_apps. The message then ends with its resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
