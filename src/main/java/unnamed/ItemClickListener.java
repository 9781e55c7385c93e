/*
 * Toggles one instruction row on tap: the title's isExpanded state decides whether the
 * InstructionAdapter collapses or expands the row's current position.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.oa.elecard.activity.InstructionActivity;
import com.mi.oa.elecard.model.ElecardInstructionTitle;

/**
 * A tap on an instruction title opens or closes its text.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final InstructionActivity.InstructionAdapter adapter;
    public final ItemViewHolder helper;
    public final ElecardInstructionTitle title;

    public ItemClickListener(InstructionActivity.InstructionAdapter adapter, ItemViewHolder helper, ElecardInstructionTitle title) {
        this.adapter = adapter;
        this.helper = helper;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time because rows can move after binding. NO_POSITION
        // means the row is being removed or not yet laid out, so the tap is dropped.
        int position = helper.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (title.isExpanded()) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);
        }
    }
}
