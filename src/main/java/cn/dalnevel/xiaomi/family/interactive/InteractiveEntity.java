package cn.dalnevel.xiaomi.family.interactive;

import java.io.Serializable;
import java.util.List;
import java.util.Map;


/**
 * One post of the interactive feed.
 */
public class InteractiveEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String content;
    /** Picture paths, comma separated. */
    public String picUrl;
    public String createUsername;
    public String createUserChineseName;
    public String createTimeFormat;
    public boolean canDelete;
    /** 0 none, 1 praised, 2 stamped by the current user. */
    public int hasFavour;
    public int favourCount;
    public int disfavourCount;
    /** Who praised it: username to display name. */
    public Map<String, String> favours;
    public int commentCount;
    public List<InteractiveCommentEntity> comments;
    /** 1 when comments are open. */
    public int commentSwitch;
    public int top;
    public int topicTop;
    public String extra;
}
