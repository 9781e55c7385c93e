package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout item_guest_record_section_end that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ItemGuestRecordSectionEndBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ItemGuestRecordSectionEndBinding(
            @NonNull LinearLayout rootView
    ) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
