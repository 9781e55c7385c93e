/*
 * View binding for a login-screen section under a ConstraintLayout root. It holds a
 * PrivacyCheckboxGroupLayout, the layoutThirdLogin layout, the listAuthType RecyclerView, the
 * tvChangeCorp, tvLanguage and tvSpaAuth text views, and the vLine view; getRoot returns the root
 * layout.
 */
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

public final class PrivacyCheckboxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PrivacyCheckboxGroupLayout privacyCheckboxes;

  @NonNull
  public final ConstraintLayout layoutThirdLogin;

  @NonNull
  public final RecyclerView listAuthType;

  @NonNull
  public final TextView tvChangeCorp;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvSpaAuth;

  @NonNull
  public final View vLine;

  /**
   * Each argument is annotated non-null. The constructor only assigns fields and does no view
   * lookup, so the caller supplies views already found in the inflated layout.
   */
  public PrivacyCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView allowCheckbox, @NonNull LinearLayout checkboxLayout,
      @NonNull PrivacyCheckboxGroupLayout privacyCheckboxes,
      @NonNull ConstraintLayout layoutThirdLogin, @NonNull RecyclerView listAuthType,
      @NonNull FragmentContainerView surfaceView, @NonNull TextView subtitleTv,
      @NonNull TextView tvChangeCorp, @NonNull TextView tvLanguage, @NonNull TextView tvSpaAuth,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.privacyCheckboxes = privacyCheckboxes;
    this.layoutThirdLogin = layoutThirdLogin;
    this.listAuthType = listAuthType;
    this.tvChangeCorp = tvChangeCorp;
    this.tvLanguage = tvLanguage;
    this.tvSpaAuth = tvSpaAuth;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
