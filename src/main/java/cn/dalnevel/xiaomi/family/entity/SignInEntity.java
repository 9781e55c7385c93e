/*
 * Serializable sign-in record with public fields and a toString that prints each field. It
 * declares no serialVersionUID, so the runtime derives one from the class structure and any field
 * change alters it.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

/**
 * @描述: 签到实体
 */

public class SignInEntity implements Serializable {

    public int point;
    public boolean status;
    public long signin_time;
    public int day;
    public int realDay;
    public String type;

    @Override
    public String toString() {
        return "SignInEntity{" +
                "point=" + point +
                ", status=" + status +
                ", signin_time=" + signin_time +
                ", day=" + day +
                ", realDay=" + realDay +
                ", type='" + type + '\'' +
                '}';
    }
}
