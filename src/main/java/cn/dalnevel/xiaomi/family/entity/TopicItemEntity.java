package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

import cn.dalnevel.xiaomi.family.interactive.TopicEntity;

/**
 * A topic, as listed in the topic strip, the hot topics and the topic detail. The community topic
 * list is read both as this and as a {@link TopicEntity}, so it is one.
 */
public class TopicItemEntity extends TopicEntity<String> implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String imgUrl;
    public String backColor;
    public int communityCount;
}
