/*
 * Holds one contact record as a Serializable object with public fields, mostly strings plus a
 * boolean status, an int company id and an int result count. Callers read and write the fields
 * directly. Its only behaviour is toString, which builds a one-line text summary.
 */
package cn.dalnevel.xiaomi.family.http.itemInfo;

import java.io.Serializable;

/**
 * 服务器返回的联系人对象
 *
 */
public class SearchResultEntity implements Serializable {

    /**
     * Fixed version id for Java serialization, which rejects serialized instances whose id
     * differs, so changing it stops older serialized objects from being read back.
     */
    private static final long serialVersionUID = -7840822657127629893L;
    /**
     * 员工姓名
     */
    public String name;
    /**
     * 员工拼音名
     */
    public String displayName;
    /**
     * 员工域帐号
     */
    public String username;
    /**
     * 部门中文名称(+小组名)
     */
    public String department;
    /**
     * 部门中文名
     */
    public String departmentName;
    /**
     * 部门英文名
     */
    public String departmentEnName;
    /**
     * 员工正式邮箱
     */
    public String email;
    /**
     * 员工米聊号
     */
    public String miTalk;
    /**
     * 工作地点(北京、南京、新加坡、台湾...)
     */
    public String officeLocation;
    /**
     * 公司座机号码
     */
    public String phoneNumber;
    /**
     * 员工工位
     */
    public String stationNumber;
    /**
     * 员工头像地址
     */
    public String photoUrl;
    /**
     * 员工移动电话号码
     */
    public String mobileNumber;
    /**
     * 员工状态（true:正常，false:离职）
     */
    public boolean status;
    /**
     * 部门id
     */
    public int companyId;
    /**
     * 员工职位信息
     */
    public String positionName;
    /**
     * 相关返回结果数
     */
    public int searchLimit;
    /**
     * 员工性别
     */
    public String sex;

    @Override
    public String toString() {
        // Joins most fields into one string, leaving out departmentEnName and positionName;
        // stationNumber and sex print without quotes, and null fields show as null.
        return "SearchResultEntity{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", username='" + username + '\'' +
                ", department='" + department + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", email='" + email + '\'' +
                ", miTalk='" + miTalk + '\'' +
                ", officeLocation='" + officeLocation + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", stationNumber=" + stationNumber +
                ", photoUrl='" + photoUrl + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", status=" + status +
                ", companyId=" + companyId +
                ", searchLimit=" + searchLimit +
                ", sex=" + sex +
                '}';
    }
}
