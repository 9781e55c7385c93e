package app.wallet.card.core.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.elecard.R;

/**
 * One device block of the card screen (phone, bracelet or watch): shows whether the device holds
 * the card and passes its open (primary) and delete (secondary) taps to the listener.
 */
public class EventDispatcher {

    public enum BlockType {
        MOBILE_NO_CARD, MOBILE_HAS_CARD, BRACELET_NO_CARD, BRACELET_HAS_CARD, WATCH_NO_CARD, WATCH_HAS_CARD
    }

    public interface Listener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    public Listener listener;
    public final View block;
    public BlockType type;
    private final TextView statusView;
    private final TextView primaryButton;
    private final TextView secondaryButton;

    public EventDispatcher(Activity activity, View block, BlockType type, int imageRes) {
        this.block = block;
        ((ImageView) block.findViewById(R.id.block_image)).setImageResource(imageRes);
        statusView = block.findViewById(R.id.block_status);
        primaryButton = block.findViewById(R.id.block_primary_btn);
        secondaryButton = block.findViewById(R.id.block_secondary_btn);
        primaryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryAction();
            }
        });
        secondaryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondaryAction();
            }
        });
        setType(type);
    }

    /** A block without the card offers to open it; a block with the card offers to delete it. */
    public void setType(BlockType type) {
        this.type = type;
        boolean hasCard = type == BlockType.MOBILE_HAS_CARD || type == BlockType.BRACELET_HAS_CARD || type == BlockType.WATCH_HAS_CARD;
        statusView.setText(hasCard ? R.string.elecard_block_has_card : R.string.elecard_block_no_card);
        primaryButton.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        secondaryButton.setVisibility(hasCard ? View.VISIBLE : View.GONE);
    }
}
