package cn.dalnevel.xiaomi.family.interactive;

/**
 * A row of the topic choosers: a topic, or a section label ("LabelLatest", "LabelCommon"), or the
 * typed keyword offered as a new topic.
 */
public class CommonTopicEntity {
    public String topic;
    public boolean isNew;
    /** How many took part in the topic. */
    public int personCount;

    public CommonTopicEntity(String topic) {
        this(topic, false);
    }

    public CommonTopicEntity(String topic, boolean isNew) {
        this.topic = topic;
        this.isNew = isNew;
    }
}
