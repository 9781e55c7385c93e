/*
 * Gathers the views of one detail screen under a ConstraintLayout root: three InfoLayout rows,
 * four inner ConstraintLayout sections, two images, four texts and the binding of the included
 * toolbar. Nothing here inflates or looks up views; the creator passes each one in.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.InfoLayout;

/**
 * Holds the views of layout fragment_account_log_detail that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class AccountLogDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final InfoLayout ipInfo;

    @NonNull
    public final InfoLayout moduleInfo;

    @NonNull
    public final InfoLayout whenInfo;

    @NonNull
    public final ConstraintLayout deviceLayout;

    @NonNull
    public final ConstraintLayout moreLayout;

    @NonNull
    public final ConstraintLayout deviceMoreLayout;

    @NonNull
    public final ConstraintLayout msgLayout;

    @NonNull
    public final ImageView moreImage;

    @NonNull
    public final ImageView moreDeviceImage;

    /**
     * The toolbar is held as its own binding rather than a view, so its children are reached
     * through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView contentMoreText;

    @NonNull
    public final TextView contentMoreDeviceText;

    @NonNull
    public final TextView userAgentText;

    @NonNull
    public final TextView messageText;

    public AccountLogDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull InfoLayout ipInfo,
            @NonNull InfoLayout moduleInfo,
            @NonNull InfoLayout whenInfo,
            @NonNull ConstraintLayout deviceLayout,
            @NonNull ConstraintLayout moreLayout,
            @NonNull ConstraintLayout deviceMoreLayout,
            @NonNull ConstraintLayout msgLayout,
            @NonNull ImageView moreImage,
            @NonNull ImageView moreDeviceImage,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView contentMoreText,
            @NonNull TextView contentMoreDeviceText,
            @NonNull TextView userAgentText,
            @NonNull TextView messageText
    ) {
        this.rootView = rootView;
        this.ipInfo = ipInfo;
        this.moduleInfo = moduleInfo;
        this.whenInfo = whenInfo;
        this.deviceLayout = deviceLayout;
        this.moreLayout = moreLayout;
        this.deviceMoreLayout = deviceMoreLayout;
        this.msgLayout = msgLayout;
        this.moreImage = moreImage;
        this.moreDeviceImage = moreDeviceImage;
        this.toolbar = toolbar;
        this.contentMoreText = contentMoreText;
        this.contentMoreDeviceText = contentMoreDeviceText;
        this.userAgentText = userAgentText;
        this.messageText = messageText;
    }

    /**
     * Returns rootView typed as ConstraintLayout, a covariant narrowing of ViewBinding.getRoot's
     * View, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
