/*
 * Gson-mapped, Serializable pair of a board key and right text, with JSON names equal to the field
 * names.
 */
package com.mi.oa.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserListInfoModel implements Serializable {

    @SerializedName("boardKey")
    public String boardKey;

    @SerializedName("rightText")
    public String rightText;
}
