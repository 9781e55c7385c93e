/*
 * View binding over a ConstraintLayout root that holds a Button, an EditText, an
 * AppCompatImageView and a TextView; getRoot returns the ConstraintLayout.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextInputBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button button;
    @NonNull
    public final EditText editText;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final TextView textView;

    /**
     * imageView takes the AppCompatImageView argument, not the plain ImageView, and textView takes
     * the first of the three TextViews.
     */
    public TextInputBinding(@NonNull ConstraintLayout constraintLayout, @NonNull Button button, @NonNull EditText editText, @NonNull ImageView imageView, @NonNull AppCompatImageView appCompatImageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.root = constraintLayout;
        this.button = button;
        this.editText = editText;
        this.imageView = appCompatImageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the layout given first to the constructor.
        return this.root;
    }
}
