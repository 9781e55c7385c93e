package com.mi.oa.lib.common.widget.banner;

/**
 * Makes a view holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
