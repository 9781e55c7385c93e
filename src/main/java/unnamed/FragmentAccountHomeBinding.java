/*
 * Bundles the account home page's root with its five InfoLayout rows, a top Space and the nested
 * toolbar binding, so the screen reaches each through one object. All views arrive already found
 * through the constructor, and getRoot returns the root given first.
 */
package unnamed;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.InfoLayout;

/**
 * Holds the views of layout fragment_account_home that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class FragmentAccountHomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final InfoLayout itemEmail;

    @NonNull
    public final InfoLayout itemLog;

    @NonNull
    public final InfoLayout itemMobile;

    @NonNull
    public final InfoLayout itemName;

    @NonNull
    public final InfoLayout itemPwd;

    @NonNull
    public final Space spaceTop;

    /**
     * The toolbar is held as its own ToolbarBinding rather than as a plain view, so its views are
     * reached through that binding.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    public FragmentAccountHomeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull InfoLayout itemEmail,
            @NonNull InfoLayout itemLog,
            @NonNull InfoLayout itemMobile,
            @NonNull InfoLayout itemName,
            @NonNull InfoLayout itemPwd,
            @NonNull Space spaceTop,
            @NonNull ToolbarBinding toolbar
    ) {
        this.rootView = rootView;
        this.itemEmail = itemEmail;
        this.itemLog = itemLog;
        this.itemMobile = itemMobile;
        this.itemName = itemName;
        this.itemPwd = itemPwd;
        this.spaceTop = spaceTop;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same root object on each call; this binding never builds or swaps views.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
