/*
 * Employee record with private fields exposed through getters. Mobile is the only field with a
 * setter.
 */
package cn.dalnevel.xiaomi.family.entity;

public class EmployeeInfo {

    private String employeeId;
    private String email;
    private String mobile;
    private String displayName;
    private String departmentName;
    private String officeAddress;
    private String extensionNumber;
    private String sex;
    /**
     * Exposed through getClothingSize; like most fields, this class gives it no setter.
     */
    private String clothingSize;//衣服尺寸
    private String taobao;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getSex() {
        return sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * True only for exactly "M"; null, lowercase "m" or any other value returns false, so an
     * unknown sex counts as not male.
     */
    public boolean isMale() {
        return "M".equals(sex);
    }

    public String getClothingSize() {
        return clothingSize;
    }

    public String getTaobao() {
        return taobao;
    }
}
