/*
 * Holds one settings row for the list adapter. The constructor fixes the title, the value and the
 * row type, and afterwards only the right-hand value can change, through setRightString, so a
 * shown row's value is updated in place.
 */
package com.mi.oa.entity;

/**
 * A settings row: left title, right value and its row type (see HostSettingAdapter).
 */
public class HostSettingModel {

    private String leftString;
    private String rightString;
    private int dataType;

    public HostSettingModel(String leftString, String rightString, int dataType) {
        this.leftString = leftString;
        this.rightString = rightString;
        this.dataType = dataType;
    }

    public String getLeftString() {
        return leftString;
    }

    public String getRightString() {
        return rightString;
    }

    public void setRightString(String rightString) {
        this.rightString = rightString;
    }

    public int getDataType() {
        return dataType;
    }
}
