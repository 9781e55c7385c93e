/*
 * Serializable user profile with public fields for identity, contact, department, company, photo,
 * status and access values. toString prints every field, including cookie, accessPass and
 * accessKey.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

public class UserResultInfo implements Serializable {

    /**
     * Fixed so that serialized profiles keep deserializing across compatible class changes.
     */
    private static final long serialVersionUID = -9007529102392569152L;
    public String userid;
    /**
     * Kept next to employeeNumber, so a profile can carry both numbers at once.
     */
    public String employeeNumberOld;
    public String employeeNumber;
    public String employeeType;
    public String name;
    public String username;
    public String displayName;
    /**
     * Two phone fields are stored separately, and neither is derived from the other here.
     */
    public String mobileNumber;
    public String phoneNumber;
    public String department;
    public String departmentId;
    public String miTalk;
    public String email;
    public String location;
    public String officeLocation;
    public String cookie;
    public String stationNumber;
    public String companyName;
    /**
     * An int, unlike companyName; it defaults to 0 when no value is set.
     */
    public int companyId;
    public String photoUrl;
    /**
     * An int defaulting to 0; this class gives no meaning to particular values.
     */
    public int photoStatus;
    /**
     * An int defaulting to 0; nothing in this class enforces or uses it.
     */
    public int searchLimit;
    public String pinyin;
    /**
     * Defaults to false until a value is assigned.
     */
    public boolean status;

    /**
     * These three fields stay null unless assigned, and toString prints them like all the others.
     */
    public String regid;
    public String accessPass;
    public String accessKey;

    @Override
    public String toString() {
        return "UserResultInfo{" +
                "userid='" + userid + '\'' +
                ", employeeNumberOld='" + employeeNumberOld + '\'' +
                ", employeeNumber='" + employeeNumber + '\'' +
                ", employeeType='" + employeeType + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", department='" + department + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", miTalk='" + miTalk + '\'' +
                ", email='" + email + '\'' +
                ", location='" + location + '\'' +
                ", officeLocation='" + officeLocation + '\'' +
                ", cookie='" + cookie + '\'' +
                ", stationNumber='" + stationNumber + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyId=" + companyId +
                ", photoUrl='" + photoUrl + '\'' +
                ", photoStatus=" + photoStatus +
                ", searchLimit=" + searchLimit +
                ", pinyin='" + pinyin + '\'' +
                ", status=" + status +
                ", regid='" + regid + '\'' +
                ", accessPass='" + accessPass + '\'' +
                ", accessKey='" + accessKey + '\'' +
                '}';
    }
}
