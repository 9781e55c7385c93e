/*
 * Holds a person's profile in private fields that have getters but no setters, plus three derived
 * views: an office line, a department path and a sex check. getOfficeDesc joins the non-empty
 * office parts with dashes. getDepDesc sorts the department entries by level and joins their
 * language-dependent names with a middle dot. The nested office and department types are
 * Serializable too, which the outer class needs for its own serialization to succeed with those
 * fields set.
 */
package com.mi.oa.entity;

import androidx.annotation.NonNull;

import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 个人信息
 */
public class PersonalInfo implements Serializable {
    private String name;
    private String displayName;
    private String birthday;
    private String clothingSize;
    private String avatar;
    private String photo;
    private String userName;
    private String email;
    private String mobilePhoneNumber;
    private String taobaoAccount;
    private String employeeId;
    private String lastHireDate;
    private OfficeInfo office;
    private List<DepLevelInfo> deptInfo;
    private String sex;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClothingSize() {
        return clothingSize;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getTaobaoAccount() {
        return taobaoAccount;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getLastHireDate() {
        return lastHireDate;
    }

    public OfficeInfo getOffice() {
        return office;
    }

    public List<DepLevelInfo> getDeptInfo() {
        return deptInfo;
    }

    public String getOfficeDesc() {
        // A missing office gives an empty string rather than null.
        if (office == null) {
            return "";
        }
        // Parts are appended in city, area, building, location, cubicle order, and each part after
        // the city gets a leading dash only when present: city "C", empty area, building "B" and
        // cubicle "7" give "C-B-7".
        StringBuilder builder = new StringBuilder();
        if (!StringUtil.isEmpty(office.officeCity)) {
            builder.append(office.officeCity);
        }
        if (!StringUtil.isEmpty(office.officeArea)) {
            builder.append("-");
            builder.append(office.officeArea);
        }
        if (!StringUtil.isEmpty(office.officeBuildingName)) {
            builder.append("-");
            builder.append(office.officeBuildingName);
        }
        if (!StringUtil.isEmpty(office.officeLocation)) {
            builder.append("-");
            builder.append(office.officeLocation);
        }
        if (!StringUtil.isEmpty(office.officeCubicle)) {
            builder.append("-");
            builder.append(office.officeCubicle);
        }
        return builder.toString();
    }

    public String getDepDesc() {
        if (deptInfo == null || deptInfo.isEmpty()) {
            return "";
        }
        // Sorts the stored list itself, so getDeptInfo afterwards returns it in level order; the
        // sort is stable, so equal levels keep their original order.
        Collections.sort(deptInfo);
        StringBuilder builder = new StringBuilder();
        // Levels 2 "Sub" and 1 "Top" build "Top·Sub·", and dropping the last character leaves
        // "Top·Sub".
        for (PersonalInfo.DepLevelInfo depInfo : deptInfo) {
            builder.append(depInfo.getDisplayName()).append("·");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public boolean isMan() {
        // Only the exact string "M" counts; null, "m" or any other value gives false.
        return "M".equals(sex);
    }

    /**
     * The fields are private but are read directly by getOfficeDesc, which nested classes allow;
     * there are no accessors.
     */
    public static class OfficeInfo implements Serializable {
        private String officeLocation; // 办公地点信息展示规则为：officecity-officearea-BuildingName-LocationName-CubicleName
        private String officeArea;  // 办公地点：位置
        private String officeCity; // 办公地点：城市地区
        private String officeCubicle; // 办公地点：工位号
        private String officeBuildingName; // 办公地点：楼
    }

    public static class DepLevelInfo implements Comparable<DepLevelInfo>, Serializable {
        private String deptEnName;
        private String deptId;
        private String deptName;
        private int level;

        public String getDeptEnName() {
            return deptEnName;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public int getLevel() {
            return level;
        }

        public String getDisplayName() {
            // When AppUtil.isChineseLanguage() is true, deptName is preferred, otherwise
            // deptEnName; an empty preferred name falls back to the other, which may itself be
            // null or empty.
            if (AppUtil.isChineseLanguage()) {
                return !StringUtil.isEmpty(deptName) ? deptName : deptEnName;
            } else {
                return !StringUtil.isEmpty(deptEnName) ? deptEnName : deptName;
            }
        }

        @Override
        public int compareTo(@NonNull DepLevelInfo o) {
            if (this.level > o.level) {
                return 1;
            } else if (this.level == o.level) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
