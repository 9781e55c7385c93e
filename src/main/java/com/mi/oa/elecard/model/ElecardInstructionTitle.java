/*
 * Header row of an expandable multi-type list. It holds a title, and its children are
 * ElecardInstruction items.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import unnamed.ExpandableBase;

@Keep
public class ElecardInstructionTitle extends ExpandableBase<ElecardInstruction> implements MultiItemEntity {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public String title;

    public ElecardInstructionTitle(String title) {
        this.title = title;
    }

    /**
     * Always 0, so the adapter treats every title as a top-level row.
     */
    @Override
    public int getItemType() {
        return TYPE_LEVEL_0;
    }

    public int getLevel() {
        return TYPE_LEVEL_0;
    }
}
