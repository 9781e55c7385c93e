/*
 * Binds a layout whose root is a ConstraintLayout to typed references for its Wi-Fi sharing views.
 * bind() looks up eleven child views by ID in a fixed order and builds the binding only if all of
 * them are found; the first missing one ends it with a NullPointerException naming that view's
 * resource. Eight of the found views are kept in fields, and getRoot returns the root that was
 * passed in.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.topgo.view.DrawableCenterTextView;
import com.mi.oa.R;

public final class WifiShareBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView btnMode1;

    @NonNull
    public final DrawableCenterTextView btnQrcode;

    @NonNull
    public final ImageView ivCopyAccount;

    @NonNull
    public final ImageView ivCopyPassword;

    @NonNull
    public final TextView tvAccountNumber;

    @NonNull
    public final TextView tvEffective;

    @NonNull
    public final TextView tvPasswordNumber;

    @NonNull
    public final TextView tvWifiName;

    /**
     * The constructor checks nothing itself; bind passes it only views it has already found to be
     * non-null.
     */
    public WifiShareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnMode1,
        @NonNull DrawableCenterTextView btnQrcode, @NonNull ImageView ivCopyAccount,
        @NonNull ImageView ivCopyPassword, @NonNull LinearLayout layoutWifiName,
        @NonNull TextView tvAccountLabel, @NonNull TextView tvAccountNumber,
        @NonNull TextView tvEffective, @NonNull TextView tvPasswordLabel,
        @NonNull TextView tvPasswordNumber, @NonNull TextView tvWifiName) {
        this.rootLayout = rootView;
        this.btnMode1 = btnMode1;
        this.btnQrcode = btnQrcode;
        this.ivCopyAccount = ivCopyAccount;
        this.ivCopyPassword = ivCopyPassword;
        this.tvAccountNumber = tvAccountNumber;
        this.tvEffective = tvEffective;
        this.tvPasswordNumber = tvPasswordNumber;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same ConstraintLayout that was bound.
        return rootLayout;
    }

    @NonNull
    public static WifiShareBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so when a check fails it names the
        // first missing view. Without btn_qrcode, for example, id is R.id.btn_qrcode and the
        // message ends with that resource's name.
        int id;
        id = R.id.btn_mode1;
        // findViewById searches rootView and its descendants and returns null when no view has the
        // ID, which is what each check below tests.
        TextView btnMode1 = rootView.findViewById(R.id.btn_mode1);
        if (btnMode1 != null) {
            id = R.id.btn_qrcode;
            // The btn_qrcode view must be a DrawableCenterTextView, because the assignment casts
            // the result and another view type throws ClassCastException.
            DrawableCenterTextView btnQrcode = rootView.findViewById(R.id.btn_qrcode);
            if (btnQrcode != null) {
                id = R.id.iv_copy_account;
                ImageView ivCopyAccount = rootView.findViewById(R.id.iv_copy_account);
                if (ivCopyAccount != null) {
                    id = R.id.iv_copy_password;
                    ImageView ivCopyPassword = rootView.findViewById(R.id.iv_copy_password);
                    if (ivCopyPassword != null) {
                        id = R.id.layout_wifi_name;
                        LinearLayout layoutWifiName = rootView.findViewById(R.id.layout_wifi_name);
                        if (layoutWifiName != null) {
                            id = R.id.tv_account_label;
                            TextView tvAccountLabel = rootView.findViewById(R.id.tv_account_label);
                            if (tvAccountLabel != null) {
                                id = R.id.tv_account_number;
                                TextView tvAccountNumber = rootView.findViewById(R.id.tv_account_number);
                                if (tvAccountNumber != null) {
                                    id = R.id.tv_effective;
                                    TextView tvEffective = rootView.findViewById(R.id.tv_effective);
                                    if (tvEffective != null) {
                                        id = R.id.tv_password_label;
                                        TextView tvPasswordLabel = rootView.findViewById(R.id.tv_password_label);
                                        if (tvPasswordLabel != null) {
                                            id = R.id.tv_password_number;
                                            TextView tvPasswordNumber = rootView.findViewById(R.id.tv_password_number);
                                            if (tvPasswordNumber != null) {
                                                id = R.id.tv_wifi_name;
                                                TextView tvWifiName = rootView.findViewById(R.id.tv_wifi_name);
                                                if (tvWifiName != null) {
                                                    // rootView itself must be a ConstraintLayout, or
                                                    // this cast throws ClassCastException even though
                                                    // every child was found.
                                                    return new WifiShareBinding((ConstraintLayout) rootView,
                                                            btnMode1, btnQrcode, ivCopyAccount, ivCopyPassword,
                                                            layoutWifiName, tvAccountLabel, tvAccountNumber,
                                                            tvEffective, tvPasswordLabel, tvPasswordNumber,
                                                            tvWifiName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name; an ID missing from the resources
        // would make it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException rather than as a null field, so every
        // @NonNull field holds a view once bind returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
