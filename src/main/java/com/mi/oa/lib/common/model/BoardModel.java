/*
 * Holds a list of BaseBoardEntity items in a single data field, with a getter and a setter.
 */
package com.mi.oa.lib.common.model;

import java.util.List;

/**
 * 面板数据model
 */

public class BoardModel {

    private List<BaseBoardEntity> data;

    public List<BaseBoardEntity> getData() {
        return data;
    }

    public void setData(List<BaseBoardEntity> data) {
        this.data = data;
    }

}
