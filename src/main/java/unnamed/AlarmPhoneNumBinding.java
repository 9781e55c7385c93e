/*
 * Gives the alarm phone-number screen typed fields for its title, description and guide texts, its
 * background and guide images, a plain view named line, and a nested toolbar binding. The
 * constructor stores each one, and getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_alarm_phone_number that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class AlarmPhoneNumBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivGuidImportTips;

    @NonNull
    public final ImageView ivGuidOpenTips;

    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View line;

    /**
     * This is a nested binding object, not a view; its own fields hold the toolbar's views.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvAlarmPhoneDes;

    @NonNull
    public final TextView tvGuideDelete;

    @NonNull
    public final TextView tvGuideDeleteOld;

    @NonNull
    public final TextView tvGuideDownloadTips;

    @NonNull
    public final TextView tvGuideGoDownload;

    @NonNull
    public final TextView tvGuideImportTips;

    @NonNull
    public final TextView tvGuideOpenTips;

    @NonNull
    public final TextView tvGuideTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Takes fifteen parameters, nine of them TextView. A swapped pair of text arguments still
     * compiles and stores the wrong text view, so calls must keep this order.
     */
    public AlarmPhoneNumBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivBg,
            @NonNull ImageView ivGuidImportTips,
            @NonNull ImageView ivGuidOpenTips,
            @NonNull View line,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvAlarmPhoneDes,
            @NonNull TextView tvGuideDelete,
            @NonNull TextView tvGuideDeleteOld,
            @NonNull TextView tvGuideDownloadTips,
            @NonNull TextView tvGuideGoDownload,
            @NonNull TextView tvGuideImportTips,
            @NonNull TextView tvGuideOpenTips,
            @NonNull TextView tvGuideTitle,
            @NonNull TextView tvTitle
    ) {
        // Assignments mirror the parameter list one-to-one, and each field is final, so nothing
        // can re-point a view after construction.
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivGuidImportTips = ivGuidImportTips;
        this.ivGuidOpenTips = ivGuidOpenTips;
        this.line = line;
        this.toolbar = toolbar;
        this.tvAlarmPhoneDes = tvAlarmPhoneDes;
        this.tvGuideDelete = tvGuideDelete;
        this.tvGuideDeleteOld = tvGuideDeleteOld;
        this.tvGuideDownloadTips = tvGuideDownloadTips;
        this.tvGuideGoDownload = tvGuideGoDownload;
        this.tvGuideImportTips = tvGuideImportTips;
        this.tvGuideOpenTips = tvGuideOpenTips;
        this.tvGuideTitle = tvGuideTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * The covariant ConstraintLayout return type satisfies ViewBinding.getRoot without forcing
     * callers to cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
