/*
 * Holds the id, article id and text of one unread interactive message.
 */
package cn.dalnevel.xiaomi.family.interactive;

import java.io.Serializable;

/**
 * An unread interactive message.
 */
public class UnInteractiveEntity implements Serializable {
    public long id;
    public long articleId;
    public String content;
}
