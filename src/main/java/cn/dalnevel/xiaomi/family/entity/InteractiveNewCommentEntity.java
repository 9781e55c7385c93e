/*
 * Wraps a comment as an item for the com.chad.library multi-type adapter. getItemType returns the
 * type given at construction, either TYPE_CONTENT or TYPE_DIVIDER.
 */
package cn.dalnevel.xiaomi.family.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @描述: 互动评论实体
 */

public class InteractiveNewCommentEntity implements MultiItemEntity{

    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_DIVIDER = 2;

    private int itemType;
    private InteractiveCommentListEntity interactiveComment;

    /**
     * Used for items without a comment, such as dividers; getInteractiveComment then returns null.
     */
    public InteractiveNewCommentEntity(int itemType) {
        this.itemType = itemType;
    }

    public InteractiveNewCommentEntity(int itemType, InteractiveCommentListEntity interactiveComment) {
        this.itemType = itemType;
        this.interactiveComment = interactiveComment;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public InteractiveCommentListEntity getInteractiveComment(){
        return interactiveComment;
    }
}
