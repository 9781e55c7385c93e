/*
 * Content entry of the instruction list: a title and its text. Every instance reports item type
 * ElecardInstructionTitle.TYPE_LEVEL_1 to the multi-type adapter, so all entries share one layout.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The text under one instruction title.
 */
@Keep
public class ElecardInstruction implements MultiItemEntity {
    public String title;
    public String content;

    public ElecardInstruction(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return ElecardInstructionTitle.TYPE_LEVEL_1;
    }
}
