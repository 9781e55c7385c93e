/*
 * View binding for a phone input row that holds its root layout, a leading icon, the editable text
 * field and a clear icon. getRoot hands back the root layout given to the constructor, which is
 * the view a host would attach. The fields are non-null references fixed at construction.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PhoneInputBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final ImageView clearIcon;

    public PhoneInputBinding2(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView icon,
            @NonNull EditText inputText,
            @NonNull ImageView clearIcon,
            @NonNull ConstraintLayout none
    ) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.inputText = inputText;
        this.clearIcon = clearIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
