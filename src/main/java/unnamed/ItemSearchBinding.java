package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.LoadingButton;

/**
 * Binding rooted at a LinearLayout. The textView field takes the last TextView passed to the
 * constructor.
 */
public final class ItemSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LoadingButton button;
    @NonNull
    public final EditText editText;
    @NonNull
    public final LoadingIndicator loadingIndicator;
    @NonNull
    public final TextView textView;

    public ItemSearchBinding(@NonNull LinearLayout linearLayout, @NonNull LoadingButton loadingButton, @NonNull EditText editText, @NonNull LoadingIndicator loadingIndicator, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = linearLayout;
        this.button = loadingButton;
        this.editText = editText;
        this.loadingIndicator = loadingIndicator;
        this.textView = textView2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
