/*
 * Holds the views of an already-inflated layout_home_notify_info in public final fields. Instances
 * come only from the constructor, so the caller must find every view itself and pass each one in;
 * getRoot() then hands back the top ConstraintLayout. Nothing here inflates, looks up or checks a
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.widget.HomeBannerLayout;

/**
 * Holds the views of layout layout_home_notify_info that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LayoutHomeNotifyInfoBinding implements ViewBinding {
    /**
     * The top view of the layout; getRoot() returns this same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final ImageView ivVpnEvent;

    @NonNull
    public final ImageView ivVpnEventClose;

    @NonNull
    public final HomeBannerLayout layoutBanner;

    @NonNull
    public final ConstraintLayout layoutNotify;

    @NonNull
    public final ConstraintLayout layoutVpnEvent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvPerform;

    @NonNull
    public final TextView tvVpnEventDesc;

    public LayoutHomeNotifyInfoBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivStatus,
            @NonNull ImageView ivVpnEvent,
            @NonNull ImageView ivVpnEventClose,
            @NonNull HomeBannerLayout layoutBanner,
            @NonNull ConstraintLayout layoutNotify,
            @NonNull ConstraintLayout layoutVpnEvent,
            @NonNull TextView tvContent,
            @NonNull TextView tvDesc,
            @NonNull TextView tvPerform,
            @NonNull TextView tvVpnEventDesc
    ) {
        this.rootView = rootView;
        this.ivStatus = ivStatus;
        this.ivVpnEvent = ivVpnEvent;
        this.ivVpnEventClose = ivVpnEventClose;
        this.layoutBanner = layoutBanner;
        this.layoutNotify = layoutNotify;
        this.layoutVpnEvent = layoutVpnEvent;
        this.tvContent = tvContent;
        this.tvDesc = tvDesc;
        this.tvPerform = tvPerform;
        this.tvVpnEventDesc = tvVpnEventDesc;
    }

    /**
     * Returns rootView; the return type narrows ViewBinding's View to ConstraintLayout so callers
     * need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
