package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_guest_record_section that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemGuestRecordSectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvSection;

    public ItemGuestRecordSectionBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvSection
    ) {
        this.rootView = rootView;
        this.tvSection = tvSection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
