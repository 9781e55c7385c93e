package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingIndicatorView;

/**
 * Holds the views of layout layout_loading_button that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class LoadingButtonBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView nextText;

    @NonNull
    public final LoadingIndicatorView loadingAnim;

    @NonNull
    public final TextView loadingText;

    public LoadingButtonBinding(
            @NonNull LinearLayout root,
            @NonNull TextView nextText,
            @NonNull LoadingIndicatorView loadingAnim,
            @NonNull TextView loadingText
    ) {
        this.root = root;
        this.nextText = nextText;
        this.loadingAnim = loadingAnim;
        this.loadingText = loadingText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
