/*
 * View binding for a panel that has two InfoLayout sections under a ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.InfoLayout;

public final class InfoPanelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final InfoLayout firstInfo;

    @NonNull
    public final InfoLayout secondInfo;

    /**
     * Only the root and the two InfoLayouts are kept. The toolbar binding and both label TextViews
     * are accepted but not stored, so they cannot be reached from this object.
     */
    public InfoPanelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull InfoLayout firstInfo,
            @NonNull InfoLayout secondInfo,
            @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvFirstLabel,
            @NonNull TextView tvSecondLabel) {
        this.rootView = rootView;
        this.firstInfo = firstInfo;
        this.secondInfo = secondInfo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
