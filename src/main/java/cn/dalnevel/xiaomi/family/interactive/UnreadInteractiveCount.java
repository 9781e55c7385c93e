package cn.dalnevel.xiaomi.family.interactive;

import java.io.Serializable;

/**
 * The number of unread interactive messages.
 */
public class UnreadInteractiveCount implements Serializable {
    public int messageCount;
}
