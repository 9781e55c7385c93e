/*
 * Wraps an existing view hierarchy whose root is a ConstraintLayout, exposing a back button image
 * and two text views. bind creates no views; it finds the three children by id in a fixed order.
 * It returns a binding only when all three are present, and otherwise throws NullPointerException
 * naming the first missing id.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mi.oa.R;

public final class ToolbarBinding3 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final TextView toolbarIdText;

    @NonNull
    public final TextView rightText;

    public ToolbarBinding3(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backButton,
            @NonNull TextView toolbarIdText, @NonNull TextView rightText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.toolbarIdText = toolbarIdText;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding3 bind(@NonNull View rootView) {
        // Keeps the id last tried, which the message below uses after a break.
        int id;
        // A null lookup leaves this block before the constructor runs, so later ids are never
        // searched. For example, if R.id.toolbar_tv_id is missing, R.id.tv_right is not looked up.
        missingId: {
            id = R.id.toolbar_back_btn;
            AppCompatImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.toolbar_tv_id;
            TextView toolbarIdText = rootView.findViewById(id);
            if (toolbarIdText == null) {
                break missingId;
            }
            id = R.id.tv_right;
            TextView rightText = rootView.findViewById(id);
            if (rightText == null) {
                break missingId;
            }
            // rootView itself is cast, so passing a view that is not a ConstraintLayout throws
            // ClassCastException even when all three children exist.
            return new ToolbarBinding3((ConstraintLayout) rootView, backButton, toolbarIdText, rightText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
