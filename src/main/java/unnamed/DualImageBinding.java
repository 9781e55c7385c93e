/*
 * View binding holding two ImageViews; the first, leftImage, is also the root view that getRoot
 * returns.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DualImageBinding implements ViewBinding {
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;

    public DualImageBinding(@NonNull ImageView imageView, @NonNull ImageView imageView2) {
        this.leftImage = imageView;
        this.rightImage = imageView2;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The left image is itself the root; no separate container is kept.
        return this.leftImage;
    }
}
