/*
 * View binding whose root is itself an InfoLayout. getRoot returns it typed as InfoLayout rather
 * than as View.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.InfoLayout;

public final class InfoLayoutBinding implements ViewBinding {

    @NonNull
    public final InfoLayout rootView;

    public InfoLayoutBinding(@NonNull InfoLayout rootView) { this.rootView = rootView; }

    @Override
    @NonNull
    public InfoLayout getRoot() { return this.rootView; }
}
