/*
 * Bundles nine view references of one dialog layout into a single object, with the root as a
 * ConstraintLayout that getRoot hands to whoever attaches the content.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout dialog_cast_select_location that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class DialogCastSelectLocationBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivClose;

    /**
     * Typed as a plain View, so only View members are reachable without a cast.
     */
    @NonNull
    public final View line1;

    /**
     * rvLocation and rvRoom are separate lists; each shows rows only once given its own adapter
     * and layout manager.
     */
    @NonNull
    public final RecyclerView rvLocation;

    @NonNull
    public final RecyclerView rvRoom;

    @NonNull
    public final TextView tvLocationLabel;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvRoomLabel;

    /**
     * Only stores the views it is given, in this parameter order; nothing is looked up or
     * null-checked here, so callers must pass views already found in the inflated layout.
     */
    public DialogCastSelectLocationBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText etSearch,
            @NonNull ImageView ivClose,
            @NonNull View line1,
            @NonNull RecyclerView rvLocation,
            @NonNull RecyclerView rvRoom,
            @NonNull TextView tvLocationLabel,
            @NonNull TextView tvOk,
            @NonNull TextView tvRoomLabel
    ) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.ivClose = ivClose;
        this.line1 = line1;
        this.rvLocation = rvLocation;
        this.rvRoom = rvRoom;
        this.tvLocationLabel = tvLocationLabel;
        this.tvOk = tvOk;
        this.tvRoomLabel = tvRoomLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
