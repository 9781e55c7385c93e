/*
 * View binding for a login form with a ConstraintLayout root, holding a clearable text input, a
 * password input, a loading submit button and the tvLdapName text view; getRoot returns the root
 * layout.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.ClearIconEditText;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.view.PasswordEditText;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ClearIconEditText clearableInput;

  @NonNull
  public final LoadingButton submitButton;

  @NonNull
  public final PasswordEditText passwordInput;

  @NonNull
  public final TextView tvLdapName;

  /**
   * Each argument is annotated non-null and stored as given; the constructor does no view lookup.
   */
  public LoginFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClearIconEditText clearableInput,
      @NonNull LoadingButton submitButton, @NonNull PasswordEditText passwordInput,
      @NonNull TextView tvLdapName) {
    this.rootView = rootView;
    this.clearableInput = clearableInput;
    this.submitButton = submitButton;
    this.passwordInput = passwordInput;
    this.tvLdapName = tvLdapName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
