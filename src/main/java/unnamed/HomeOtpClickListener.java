/*
 * Handles three kinds of click on a HomeOtpLayout, chosen by the type fixed at construction.
 * target must be a HomeOtpLayout, because every branch casts it.
 */
package unnamed;

import android.view.View;

import com.bytedance.topgo.widget.HomeOtpLayout;

public final class HomeOtpClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            // Type 0: the edit button is offered when there are several entries, or a single entry
            // that is not the default. An empty list or one default entry gives false. The result
            // is passed on only if onMoreClickListener is set.
            case 0:
                boolean showEditButton = false;
                if (((HomeOtpLayout) this.target).getOtpList().size() == 1) {
                    showEditButton = !((HomeOtpLayout) this.target).getOtpList().get(0).isDefault();
                } else if (((HomeOtpLayout) this.target).getOtpList().size() > 1) {
                    showEditButton = true;
                }
                if (((HomeOtpLayout) this.target).onMoreClickListener != null) {
                    ((HomeOtpLayout) this.target).onMoreClickListener.onCallback(showEditButton);
                    return;
                }
                return;
            // Type 1 clears edit mode and then calls toggleEditMode, so the toggle always starts
            // from false.
            case 1:
                ((HomeOtpLayout) this.target).setEditMode(false);
                ((HomeOtpLayout) this.target).toggleEditMode();
                return;
            // Type 2 flips the expanded flag, and wasExpanded is read after the flip, so it stores
            // the new state before the list is refreshed.
            case 2:
                ((HomeOtpLayout) this.target).setExpanded(!((HomeOtpLayout) this.target).isExpanded());
                ((HomeOtpLayout) this.target).setWasExpanded(((HomeOtpLayout) this.target).isExpanded());
                ((HomeOtpLayout) this.target).refreshList();
                return;
            // Any other type value throws NullPointerException, because throwing null raises one.
            default:
                throw null;
        }
    }

    public HomeOtpClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
