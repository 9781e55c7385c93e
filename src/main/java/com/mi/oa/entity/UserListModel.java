package com.mi.oa.entity;

/**
 * A separator row of the "me" and settings lists; its type picks the kind of line.
 */
public class UserListModel {

    private String leftString;
    private String rightString;
    private int dataType;

    public UserListModel(String leftString, String rightString, int dataType) {
        this.leftString = leftString;
        this.rightString = rightString;
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
