/*
 * View binding for a toolbar with a back button and a title, both TextViews, under a
 * ConstraintLayout root. bind looks up each required view by id and returns the binding, or throws
 * a NullPointerException naming the resource of the first id it cannot find.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mi.oa.R;

public final class ToolbarBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView titleView;

  public ToolbarBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView backButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id holding the missing view's id,
    // so a single throw after the block reports it.
    missingId: {
      id = R.id.toolbar_back_btn;
      TextView backButton = (TextView) rootView.findViewById(R.id.toolbar_back_btn);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_tv_title;
      TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_tv_title);
      if (titleView == null) {
        break missingId;
      }

      // The root view is cast to ConstraintLayout, so a root of any other type fails here with a
      // ClassCastException.
      return new ToolbarBinding2((ConstraintLayout) rootView, backButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
