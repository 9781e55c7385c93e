package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.PrivacyCheckboxGroupLayout;

/**
 * Binding for one layout: getRoot returns the ConstraintLayout, and the fields hold views from
 * inside it.
 */
public final class PrivacyCheckboxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PrivacyCheckboxGroupLayout privacyCheckboxes;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final View divider;

  /**
   * Only rootView and the seven views assigned below are kept. The other constructor arguments are
   * not stored, so they cannot be reached through this binding.
   */
  public PrivacyCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView allowCheckbox, @NonNull LinearLayout checkboxLayout,
      @NonNull PrivacyCheckboxGroupLayout privacyCheckboxes,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull FragmentContainerView surfaceView, @NonNull TextView subtitleTv,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView linkText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.privacyCheckboxes = privacyCheckboxes;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.linkText = linkText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
