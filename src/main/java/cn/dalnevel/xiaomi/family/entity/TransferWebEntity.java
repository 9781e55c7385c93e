/*
 * Serializable pair of an id and an activity name.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

/**
 * @描述: 网页参数
 */

public class TransferWebEntity implements Serializable {
    public long id;
    public String activityName;
}
