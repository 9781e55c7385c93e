/*
 * Mutable holder for one comment action. CirclePresenter reads articleId, content and parentId to
 * build comment requests, then hands the whole object back to the view along with the result.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

public class CommentConfig {
    public int itemPosition;
    public int favourPosition;
    public int commentPosition;
    public String content;
    public String username;
    public String name;
    public long articleId;
    /**
     * When this is 0, addComment and addReplyComment send no parentId key.
     */
    public long parentId;

    @Override
    public String toString() {
        return "CommentConfig{" +
                "itemPosition=" + itemPosition +
                ", favourPosition=" + favourPosition +
                ", commentPosition=" + commentPosition +
                ", content='" + content + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", articleId=" + articleId +
                ", parentId=" + parentId +
                '}';
    }
}
