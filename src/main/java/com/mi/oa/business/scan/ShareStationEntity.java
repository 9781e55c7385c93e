/*
 * Serializable station record; the fragment shows detail as the description and posts id as
 * station_id.
 */
package com.mi.oa.business.scan;

import java.io.Serializable;

public class ShareStationEntity implements Serializable {
    public long id;
    public String detail;

    @Override
    public String toString() {
        return "ShareStationEntity{" +
                "id=" + id +
                ", detail='" + detail + '\'' +
                '}';
    }
}
