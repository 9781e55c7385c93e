/*
 * Holds a list of EnevtEntity items in data. Its dataType is fixed at 3, the value that
 * BaseBoardEntity's dataType documentation gives for event data.
 */
package com.mi.oa.lib.common.model;

import java.util.List;

/***
 * 事件数据model
 */

public class EnevtModel {

    private int dataType = 3;

    public int getDataType() {
        return dataType;
    }

    private List<EnevtEntity> data;

    public List<EnevtEntity> getData() {
        return data;
    }

    public void setData(List<EnevtEntity> data) {
        this.data = data;
    }
}
