package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list item that owns child items and can be shown expanded (children listed under it) or
 * collapsed.
 */
public abstract class ExpandableBase<T> {
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }
}
