/*
 * Serializable comment on an article, carrying the author, creation time strings and a deletion
 * flag. toString leaves out createTimeFormat and id.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

/**
 * @描述: 跳蚤街评论实体
 */
public class FleaStreetCommentEntity implements Serializable {

    /**
     * Fixed so that serialized comments stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 5784785111642577785L;
    public String userid;
    public String createTimeStr;
    public String createTimeFormat;
    public long articleId;
    public String articleType;
    public String userChineseName;
    public String username;
    /**
     * Only stored here; this class does not compute whether deletion is allowed.
     */
    public boolean canDelete;
    public String comment;
    public long id;

    @Override
    public String toString() {
        return "FleaStreetCommentEntity{" +
                "userid='" + userid + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", articleId=" + articleId +
                ", articleType='" + articleType + '\'' +
                ", userChineseName='" + userChineseName + '\'' +
                ", username='" + username + '\'' +
                ", canDelete=" + canDelete +
                ", comment=" + comment +
                '}';
    }
}
