// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the registry serves only 3.x/4.x, whose API differs.
package com.chad.library.adapter.base.entity;

/**
 * A list item that names its own view type; BaseMultiItemQuickAdapter picks the layout by it.
 */
public interface MultiItemEntity {
    int getItemType();
}
