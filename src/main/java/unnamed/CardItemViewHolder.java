package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mi.elecard.R;

/**
 * The views of one device's card (phone, bracelet or watch): the card picture with its info line,
 * and either the open row or the delete row.
 */
public class CardItemViewHolder {
    public final View cardLayout;
    public final ImageView cardImage;
    public final TextView infoView;
    public final View openLayout;
    public final TextView openTipView;
    public final TextView openButton;
    public final View deleteLayout;
    public final TextView deleteTipView;
    public final TextView deleteButton;
    public String info = "";

    public CardItemViewHolder(View cardLayout, int cardImageRes) {
        this.cardLayout = cardLayout;
        cardImage = cardLayout.findViewById(R.id.card_image);
        infoView = cardLayout.findViewById(R.id.card_info);
        openLayout = cardLayout.findViewById(R.id.card_open_layout);
        openTipView = cardLayout.findViewById(R.id.card_open_tip);
        openButton = cardLayout.findViewById(R.id.card_open_btn);
        deleteLayout = cardLayout.findViewById(R.id.card_delete_layout);
        deleteTipView = cardLayout.findViewById(R.id.card_delete_tip);
        deleteButton = cardLayout.findViewById(R.id.card_delete_btn);
        cardImage.setImageResource(cardImageRes);
    }

    /** Shows label and info on the card; an empty label shows the info alone. */
    public void updateInfo(String label, String info) {
        this.info = info == null ? "" : info;
        infoView.setText(label == null || label.isEmpty() ? this.info : label + " " + this.info);
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(cardLayout.getContext(), colorRes);
    }
}
