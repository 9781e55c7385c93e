/*
 * View binding for an item layout. It holds a ConstraintLayout root, an ImageView and a nested
 * WifiShareBinding, all given by the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final WifiShareBinding contentBinding;

    /**
     * Stores the ivImage argument as image. Nothing here inflates or looks up views; all three
     * must already exist.
     */
    public ImageItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivImage,
            @NonNull WifiShareBinding contentBinding) {
        this.rootView = rootView;
        this.image = ivImage;
        this.contentBinding = contentBinding;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
