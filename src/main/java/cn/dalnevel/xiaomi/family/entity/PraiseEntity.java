/*
 * Holds the name and display name of a user who praised something. getItemType always returns 0,
 * so every instance shares one adapter view type.
 */
package cn.dalnevel.xiaomi.family.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @描述: 点赞实体
 */
public class PraiseEntity implements MultiItemEntity{

    public String username;
    public String userDisplayName;

    @Override
    public int getItemType() {
        return 0;
    }


    @Override
    public String toString() {
        return "PraiseEntity{" +
                "username='" + username + '\'' +
                ", userDisplayName='" + userDisplayName + '\'' +
                '}';
    }
}
