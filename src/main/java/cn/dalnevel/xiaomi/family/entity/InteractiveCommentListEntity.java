/*
 * Serializable comment that can hold nested comments of the same type in commentList, forming a
 * tree. toString prints commentList, so printing one comment walks every nested comment
 * recursively.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 互动返回的多个评论
 */

public class InteractiveCommentListEntity implements Serializable {

    private static final long serialVersionUID = 3379498245259412518L;
    public String userid;
    public String createTimeStr;
    public String createTimeFormat;
    public long articleId;
    public String articleType;
    public String userChineseName;
    public String username;
    public boolean canDelete;
    public String comment;
    public long id;
    public String parentUserChineseName;
    public long parentId;
    /**
     * Stored as a long, not a boolean, so checks must compare numbers.
     */
    public long stick;
    /**
     * Also a long and defaults to 0; it is read numerically, like stick.
     */
    public long hasFavour; //是否点赞盖楼
    public long favourCount;
    /**
     * Starts as an empty list, so nested comments can be added without a null check on a freshly
     * built instance.
     */
    public List<InteractiveCommentListEntity> commentList = new ArrayList<>();
    /**
     * Defaults to false; nothing in this class changes it, and toString does not print it.
     */
    public boolean isShowMoreComment = false;
    public String contentStr;
    public String favourStatus;

    @Override
    public String toString() {
        return "InteractiveCommentListEntity{" +
                "userid='" + userid + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", createTimeFormat='" + createTimeFormat + '\'' +
                ", articleId=" + articleId +
                ", articleType='" + articleType + '\'' +
                ", userChineseName='" + userChineseName + '\'' +
                ", username='" + username + '\'' +
                ", canDelete=" + canDelete +
                ", comment='" + comment + '\'' +
                ", contentStr='" + contentStr + '\'' +
                ", id=" + id +
                ", parentUserChineseName='" + parentUserChineseName + '\'' +
                ", parentId=" + parentId +
                ", stick=" + stick +
                ", hasFavour=" + hasFavour +
                ", favourCount=" + favourCount +
                ", favourStatus='" + favourStatus + '\'' +
                ", commentList=" + commentList +
                '}';
    }
}
