/*
 * View binding for a toolbar whose ConstraintLayout root holds a card icon ImageView; getRoot
 * returns that root layout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ToolbarImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView toolbarCardIcon;

  public ToolbarImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView toolbarCardIcon, @NonNull View toolbarCardIconLayout) {
    this.rootView = rootView;
    this.toolbarCardIcon = toolbarCardIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
