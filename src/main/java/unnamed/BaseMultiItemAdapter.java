package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * RecyclerView adapter over items of several view types; layouts maps each type to its row
 * layout. Expandable items insert their children below them on expand and remove them on collapse.
 */
public abstract class BaseMultiItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    protected SparseIntArray layouts;
    protected List<MultiItemEntity> mData;
    /** An option the screen switches on after building the adapter. */
    public boolean featureEnabled;

    public BaseMultiItemAdapter(List<MultiItemEntity> data) {
        mData = data;
    }

    public abstract void convert(ItemViewHolder helper, Object item);

    public void setNewData(List<? extends MultiItemEntity> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<MultiItemEntity> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    /** Lists the item's children under it; returns how many were added. */
    public int expand(int position) {
        Object item = mData.get(position);
        if (!(item instanceof ExpandableBase) || ((ExpandableBase<?>) item).isExpanded()) {
            return 0;
        }
        ExpandableBase<?> expandable = (ExpandableBase<?>) item;
        expandable.setExpanded(true);
        int count = 0;
        if (expandable.getSubItems() != null) {
            for (Object sub : expandable.getSubItems()) {
                mData.add(position + 1 + count, (MultiItemEntity) sub);
                count++;
            }
        }
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Removes the item's children from under it; returns how many were removed. */
    public int collapse(int position) {
        Object item = mData.get(position);
        if (!(item instanceof ExpandableBase) || !((ExpandableBase<?>) item).isExpanded()) {
            return 0;
        }
        ExpandableBase<?> expandable = (ExpandableBase<?>) item;
        expandable.setExpanded(false);
        int count = expandable.getSubItems() == null ? 0 : expandable.getSubItems().size();
        for (int i = 0; i < count; i++) {
            mData.remove(position + 1);
        }
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }
}
