/*
 * Keeps typed references to the settings screen's views, including four nested bindings for
 * included layouts whose inner views are reached through those bindings' own fields. The
 * constructor stores each argument unchanged and getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.InfoLayout;

/**
 * Holds the views of layout fragment_setting that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final InfoLayout layoutLanguage;

    /**
     * A nested binding: the title bar's inner views belong to it, not to fields of this class.
     */
    @NonNull
    public final ToolbarBinding3 layoutTitlebar;

    /**
     * The vibrate, voice and VPN-first rows share the SettingItemBinding type, so each row exposes
     * the same set of inner views and code written for one row works on the others.
     */
    @NonNull
    public final SettingItemBinding layoutVibrate;

    @NonNull
    public final SettingItemBinding layoutVoice;

    @NonNull
    public final SettingItemBinding layoutVpnFirst;

    @NonNull
    public final TextView tvLanguageDesc;

    @NonNull
    public final TextView tvLogout;

    public FragmentSettingBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull InfoLayout layoutLanguage,
            @NonNull ToolbarBinding3 layoutTitlebar,
            @NonNull SettingItemBinding layoutVibrate,
            @NonNull SettingItemBinding layoutVoice,
            @NonNull SettingItemBinding layoutVpnFirst,
            @NonNull TextView tvLanguageDesc,
            @NonNull TextView tvLogout
    ) {
        this.rootView = rootView;
        this.layoutLanguage = layoutLanguage;
        this.layoutTitlebar = layoutTitlebar;
        this.layoutVibrate = layoutVibrate;
        this.layoutVoice = layoutVoice;
        this.layoutVpnFirst = layoutVpnFirst;
        this.tvLanguageDesc = tvLanguageDesc;
        this.tvLogout = tvLogout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
