package cn.dalnevel.xiaomi.family.interactive;

import java.io.Serializable;

/**
 * A comment shown under a post in the feed. name and username are the replied-to person.
 */
public class InteractiveCommentEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String creator;
    public String creatorName;
    public String username;
    public String name;
    public String content;
}
