/*
 * View binding over a LinearLayout root that holds a LoadingButton, an EditText, a nested
 * ToolbarBinding and a TextView; the constructor only stores references, and getRoot returns the
 * LinearLayout.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Binding rooted at a LinearLayout. The emptyText field takes the last TextView passed to the
 * constructor.
 */
public final class ItemSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LoadingButton submitButton;
    @NonNull
    public final EditText searchInput;
    /**
     * This is a whole binding rather than a view, so the toolbar's own views are reached through
     * it.
     */
    @NonNull
    public final ToolbarBinding loadingView;
    @NonNull
    public final TextView emptyText;

    /**
     * Arguments are stored as given; no views are looked up or checked here.
     */
    public ItemSearchBinding(@NonNull LinearLayout linearLayout, @NonNull LoadingButton loadingButton, @NonNull EditText editText, @NonNull ToolbarBinding loadingView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = linearLayout;
        this.submitButton = loadingButton;
        this.searchInput = editText;
        this.loadingView = loadingView;
        this.emptyText = textView2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
