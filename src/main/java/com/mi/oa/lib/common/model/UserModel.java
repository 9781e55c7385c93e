/*
 * Gson model for a user payload: the profile in userInfo, board entities grouped as a list of
 * lists, and the plugins as PluginInfoEntity items. Every nested type is Serializable, so a whole
 * UserModel can be passed through Java serialization.
 */
package com.mi.oa.lib.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserModel implements Serializable {
    @SerializedName("userInfo")
    public UserInfoBean userInfo;
    @SerializedName("boardGroup")
    public List<List<BaseBoardEntity>> boardGroup;
    @SerializedName("pluginList")
    public List<PluginInfoEntity> pluginList;

    public static class UserInfoBean implements Serializable{

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int dataType = 0;

        @SerializedName("displayName")
        public String displayName;
        @SerializedName("workDays")
        public String workDays;
        @SerializedName("headImage")
        public String headImage;
        @SerializedName("pluginId")
        public String pluginId;
        @SerializedName("sex")
        public String sex;
        @SerializedName("startPage")
        public String startPage;
        /**
         * Declared as ArrayList, so Gson fills it with an ArrayList of the permission strings.
         */
        @SerializedName("permissionList")
        public ArrayList<String> permissionList;



        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getWorkDays() {
            return workDays;
        }

        public void setWorkDays(String workDays) {
            this.workDays = workDays;
        }

        /**
         * Reads headImage, the same field that getHeadImage returns.
         */
        public String getUserInfo() {
            return headImage;
        }

        /**
         * Writes headImage, so this setter and setHeadImage overwrite each other.
         */
        public void setUserInfo(String userInfo) {
            this.headImage = userInfo;
        }


        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }

        public String getStartPage() {
            return startPage;
        }

        public void setStartPage(String startPage) {
            this.startPage = startPage;
        }
    }

}
