/*
 * View binding for a result layout that keeps only its ConstraintLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ResultViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Accepts the title, icon, transaction info container, subtitle, amount, date, status, note,
     * price, fee and total views, plus a spacer and a divider. It stores only rootView, so getRoot
     * is the only view reachable from this object.
     */
    public ResultViewBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvTitle,
            @NonNull ImageView imgIcon,
            @NonNull ConstraintLayout containerTxInfo,
            @NonNull Space space1,
            @NonNull TextView tvSubtitle,
            @NonNull AppCompatTextView tvAmount,
            @NonNull TextView tvDatetime,
            @NonNull AppCompatTextView tvStatus,
            @NonNull TextView tvNote,
            @NonNull TextView tvPriceLabel,
            @NonNull TextView tvPrice,
            @NonNull TextView tvFeeLabel,
            @NonNull AppCompatTextView tvTotalPrice,
            @NonNull View vDivider) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
