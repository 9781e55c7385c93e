package cn.dalnevel.xiaomi.family.interactive;

import java.io.Serializable;

/**
 * A workmate suggested for an @-mention.
 */
public class WorkmateEntity implements Serializable {
    public String name;
    public String username;
}
