/*
 * Gives typed access to the thirteen child views of layout_vpn_card plus its root. Either
 * inflate() overload builds the layout and hands its root to bind(), which looks each child up by
 * id in the order the fields are declared and passes them all to the constructor. bind() casts the
 * root to ConstraintLayout, so the layout's top element must be one. The first child not found
 * stops the lookup and makes bind() throw a NullPointerException naming that id; the fields are
 * final, so a binding is never left partly filled.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bytedance.topgo.view.LineChartView;
import com.bytedance.topgo.view.SwitchButton;
import com.mi.oa.R;

/**
 * Holds the views of layout layout_vpn_card that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutVpnCardBinding implements ViewBinding {
    /**
     * The card's top view; getRoot() returns this same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivVpnAuto;

    @NonNull
    public final ImageView ivVpnNode;

    @NonNull
    public final ConstraintLayout layoutBg;

    @NonNull
    public final ProgressBar pbLeft;

    @NonNull
    public final ProgressBar pbRight;

    /**
     * Declared as SwitchButton, so the view with id switch_vpn must be that type or a subclass for
     * callers to use it through this field.
     */
    @NonNull
    public final SwitchButton switchVpn;

    @NonNull
    public final TextView tvVpnDownload;

    @NonNull
    public final TextView tvVpnDuration;

    @NonNull
    public final TextView tvVpnMode;

    @NonNull
    public final TextView tvVpnUpload;

    /**
     * Typed only as View, so callers get just base View methods on it; the same holds for vVpnSet.
     */
    @NonNull
    public final View vBgLine;

    /**
     * Declared as LineChartView, so the view with id v_chart must be that type or a subclass.
     */
    @NonNull
    public final LineChartView vChart;

    @NonNull
    public final View vVpnSet;

    /**
     * Stores the views as given without checking them; only bind() ensures each one was found.
     */
    public LayoutVpnCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivVpnAuto,
            @NonNull ImageView ivVpnNode,
            @NonNull ConstraintLayout layoutBg,
            @NonNull ProgressBar pbLeft,
            @NonNull ProgressBar pbRight,
            @NonNull SwitchButton switchVpn,
            @NonNull TextView tvVpnDownload,
            @NonNull TextView tvVpnDuration,
            @NonNull TextView tvVpnMode,
            @NonNull TextView tvVpnUpload,
            @NonNull View vBgLine,
            @NonNull LineChartView vChart,
            @NonNull View vVpnSet
    ) {
        this.rootView = rootView;
        this.ivVpnAuto = ivVpnAuto;
        this.ivVpnNode = ivVpnNode;
        this.layoutBg = layoutBg;
        this.pbLeft = pbLeft;
        this.pbRight = pbRight;
        this.switchVpn = switchVpn;
        this.tvVpnDownload = tvVpnDownload;
        this.tvVpnDuration = tvVpnDuration;
        this.tvVpnMode = tvVpnMode;
        this.tvVpnUpload = tvVpnUpload;
        this.vBgLine = vBgLine;
        this.vChart = vChart;
        this.vVpnSet = vVpnSet;
    }

    /**
     * Returns rootView; the narrowed return type spares callers a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVpnCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params until something
        // adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutVpnCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false so a non-null parent still supplies layout params;
        // the root is added only below when asked, and bind() runs on it either way.
        View root = inflater.inflate(R.layout.layout_vpn_card, parent, false);
        // With attachToParent true the parent must be non-null, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in an inflated layout_vpn_card; the first one missing stops the lookup.
     */
    @NonNull
    public static LayoutVpnCardBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was not found.
        int id;
        // Each failed lookup breaks out of this block, skipping the return and reaching the throw.
        // Order matters for the message: if both tv_vpn_mode and v_chart are absent, tv_vpn_mode
        // is reported, since it is looked up first and the search stops there.
        missingId: {
            id = R.id.iv_vpn_auto;
            ImageView ivVpnAuto = ViewBindings.findChildViewById(rootView, id);
            if (ivVpnAuto == null) {
                break missingId;
            }
            id = R.id.iv_vpn_node;
            ImageView ivVpnNode = ViewBindings.findChildViewById(rootView, id);
            if (ivVpnNode == null) {
                break missingId;
            }
            id = R.id.layout_bg;
            ConstraintLayout layoutBg = ViewBindings.findChildViewById(rootView, id);
            if (layoutBg == null) {
                break missingId;
            }
            id = R.id.pb_left;
            ProgressBar pbLeft = ViewBindings.findChildViewById(rootView, id);
            if (pbLeft == null) {
                break missingId;
            }
            id = R.id.pb_right;
            ProgressBar pbRight = ViewBindings.findChildViewById(rootView, id);
            if (pbRight == null) {
                break missingId;
            }
            id = R.id.switch_vpn;
            SwitchButton switchVpn = ViewBindings.findChildViewById(rootView, id);
            if (switchVpn == null) {
                break missingId;
            }
            id = R.id.tv_vpn_download;
            TextView tvVpnDownload = ViewBindings.findChildViewById(rootView, id);
            if (tvVpnDownload == null) {
                break missingId;
            }
            id = R.id.tv_vpn_duration;
            TextView tvVpnDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvVpnDuration == null) {
                break missingId;
            }
            id = R.id.tv_vpn_mode;
            TextView tvVpnMode = ViewBindings.findChildViewById(rootView, id);
            if (tvVpnMode == null) {
                break missingId;
            }
            id = R.id.tv_vpn_upload;
            TextView tvVpnUpload = ViewBindings.findChildViewById(rootView, id);
            if (tvVpnUpload == null) {
                break missingId;
            }
            id = R.id.v_bg_line;
            View vBgLine = ViewBindings.findChildViewById(rootView, id);
            if (vBgLine == null) {
                break missingId;
            }
            id = R.id.v_chart;
            LineChartView vChart = ViewBindings.findChildViewById(rootView, id);
            if (vChart == null) {
                break missingId;
            }
            id = R.id.v_vpn_set;
            View vVpnSet = ViewBindings.findChildViewById(rootView, id);
            if (vVpnSet == null) {
                break missingId;
            }
            // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new LayoutVpnCardBinding((ConstraintLayout) rootView, ivVpnAuto, ivVpnNode,
                    layoutBg, pbLeft, pbRight, switchVpn, tvVpnDownload, tvVpnDuration, tvVpnMode,
                    tvVpnUpload, vBgLine, vChart, vVpnSet);
        }
        // Converts the numeric id into its package:type/entry resource name so the message says
        // which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
