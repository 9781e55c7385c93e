package cn.dalnevel.xiaomi.family.interactive;

/**
 * A topic name as the community topic list returns it.
 */
public class TopicEntity<T> {
    public T topic;

    public T getTopic() {
        return topic;
    }
}
