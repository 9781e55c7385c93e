/*
 * Holds the result of a login as a tree of plain beans. The top object keeps a config-meta bean, a
 * license bean, a user bean, a long login time and a token string, and the user bean in turn keeps
 * a list of org-user entries. Every class here is only fields with getter and setter pairs, and no
 * setter checks its argument, so nulls, zeros and any int value are stored as given. Object
 * references, including the list, are stored and returned as the same instance, so edits made
 * through one holder show through every other. No class overrides toString, equals or hashCode.
 */
package com.mi.oa.entity;

import java.util.List;

public class IMLoginData {
    /**
     * Null until setConfigMeta is called, so readers of getConfigMeta must allow for that before
     * reading its limits.
     */
    private ConfigMetaBean configMeta;
    private LicenseBean license;
    /**
     * A primitive long, so an unset login time reads as 0 rather than null.
     */
    private long loginTime;
    /**
     * Kept as a plain String beside the license bean's own token field; the two are separate
     * values and nothing here keeps them equal.
     */
    private String mimToken;
    /**
     * Null until set; getUser hands back this same instance, so changes made through it change
     * this object's user.
     */
    private UserBean user;

    public ConfigMetaBean getConfigMeta() {
        return configMeta;
    }

    /**
     * Replaces the reference outright; passing null clears it, and the old bean is left untouched.
     */
    public void setConfigMeta(ConfigMetaBean configMeta) {
        this.configMeta = configMeta;
    }

    public LicenseBean getLicense() {
        return license;
    }

    public void setLicense(LicenseBean license) {
        this.license = license;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getMimToken() {
        return mimToken;
    }

    public void setMimToken(String mimToken) {
        this.mimToken = mimToken;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Static nested, so it can be built and filled without an outer IMLoginData instance; the
     * outer object holds it only after setConfigMeta.
     */
    public static class ConfigMetaBean {

        /**
         * Both limits are ints that default to 0 when never set, and no upper or lower bound is
         * applied.
         */
        private int commonGroupMax;
        private int withdrawTimeMax;

        public int getCommonGroupMax() {
            return commonGroupMax;
        }

        public void setCommonGroupMax(int commonGroupMax) {
            this.commonGroupMax = commonGroupMax;
        }

        public int getWithdrawTimeMax() {
            return withdrawTimeMax;
        }

        public void setWithdrawTimeMax(int withdrawTimeMax) {
            this.withdrawTimeMax = withdrawTimeMax;
        }
    }

    /**
     * Seven String fields set one by one; none is derived from another, and any may stay null if
     * its setter is never called.
     */
    public static class LicenseBean {

        private String appAccount;
        private String appId;
        private String appPackage;
        private String miChid;
        private String miUserId;
        /**
         * Stored as plain text in this bean; with no toString override, printing the bean shows
         * only the class name and identity hash, not this value.
         */
        private String miUserSecurityKey;
        private String token;

        public String getAppAccount() {
            return appAccount;
        }

        public void setAppAccount(String appAccount) {
            this.appAccount = appAccount;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getMiChid() {
            return miChid;
        }

        public void setMiChid(String miChid) {
            this.miChid = miChid;
        }

        public String getMiUserId() {
            return miUserId;
        }

        public void setMiUserId(String miUserId) {
            this.miUserId = miUserId;
        }

        public String getMiUserSecurityKey() {
            return miUserSecurityKey;
        }

        public void setMiUserSecurityKey(String miUserSecurityKey) {
            this.miUserSecurityKey = miUserSecurityKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * The uuid and mobilePhoneNumber here are separate from the same-named fields in each org-user
     * entry, and nothing copies one into the other.
     */
    public static class UserBean {

        private String email;
        private String identityNumber;
        /**
         * The int fields of this bean default to 0 when unset, and any int is accepted since the
         * setters do no range check.
         */
        private int identityNumberType;
        private String imAccount;
        private String imAvatar;
        private String imNickName;
        private String mobilePhoneNumber;
        private String nameCn;
        private String nameEn;
        private int sex;
        private int userType;
        private String uuid;
        /**
         * Null until set; the list is neither copied nor wrapped, so a caller that gets it may add
         * or remove entries in place.
         */
        private List<OrgUserListBean> orgUserList;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }

        public void setIdentityNumber(String identityNumber) {
            this.identityNumber = identityNumber;
        }

        public int getIdentityNumberType() {
            return identityNumberType;
        }

        public void setIdentityNumberType(int identityNumberType) {
            this.identityNumberType = identityNumberType;
        }

        public String getImAccount() {
            return imAccount;
        }

        public void setImAccount(String imAccount) {
            this.imAccount = imAccount;
        }

        public String getImAvatar() {
            return imAvatar;
        }

        public void setImAvatar(String imAvatar) {
            this.imAvatar = imAvatar;
        }

        public String getImNickName() {
            return imNickName;
        }

        public void setImNickName(String imNickName) {
            this.imNickName = imNickName;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public void setMobilePhoneNumber(String mobilePhoneNumber) {
            this.mobilePhoneNumber = mobilePhoneNumber;
        }

        public String getNameCn() {
            return nameCn;
        }

        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public List<OrgUserListBean> getOrgUserList() {
            return orgUserList;
        }

        /**
         * Stores the caller's list instance itself, so later changes the caller makes to that list
         * are visible through getOrgUserList.
         */
        public void setOrgUserList(List<OrgUserListBean> orgUserList) {
            this.orgUserList = orgUserList;
        }

        /**
         * Static nested inside UserBean, so entries can be created on their own and collected into
         * a list before setOrgUserList.
         */
        public static class OrgUserListBean {

            /**
             * This field, isSeniorManager and isVerified are plain ints with no range check, so
             * any number can be stored and callers decide what each value means.
             */
            private int allowContactSeniorManager;
            private String displayName;
            private String employeeId;
            private int employeeType;
            private int isSeniorManager;
            private int isVerified;
            private String landlinePhoneNumber;
            /**
             * An int, not a long, and 0 when unset.
             */
            private int lastHiredAt;
            private String mobilePhoneNumber;
            private String officeAreaId;
            private String officeCubicle;
            private String orgId;
            /**
             * The only numeric id in this entry; orgId and officeAreaId are Strings.
             */
            private int ouId;
            private String uuid;
            private String workEmail;

            public int getAllowContactSeniorManager() {
                return allowContactSeniorManager;
            }

            public void setAllowContactSeniorManager(int allowContactSeniorManager) {
                this.allowContactSeniorManager = allowContactSeniorManager;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getEmployeeId() {
                return employeeId;
            }

            public void setEmployeeId(String employeeId) {
                this.employeeId = employeeId;
            }

            public int getEmployeeType() {
                return employeeType;
            }

            public void setEmployeeType(int employeeType) {
                this.employeeType = employeeType;
            }

            public int getIsSeniorManager() {
                return isSeniorManager;
            }

            public void setIsSeniorManager(int isSeniorManager) {
                this.isSeniorManager = isSeniorManager;
            }

            public int getIsVerified() {
                return isVerified;
            }

            public void setIsVerified(int isVerified) {
                this.isVerified = isVerified;
            }

            public String getLandlinePhoneNumber() {
                return landlinePhoneNumber;
            }

            public void setLandlinePhoneNumber(String landlinePhoneNumber) {
                this.landlinePhoneNumber = landlinePhoneNumber;
            }

            public int getLastHiredAt() {
                return lastHiredAt;
            }

            public void setLastHiredAt(int lastHiredAt) {
                this.lastHiredAt = lastHiredAt;
            }

            public String getMobilePhoneNumber() {
                return mobilePhoneNumber;
            }

            public void setMobilePhoneNumber(String mobilePhoneNumber) {
                this.mobilePhoneNumber = mobilePhoneNumber;
            }

            public String getOfficeAreaId() {
                return officeAreaId;
            }

            public void setOfficeAreaId(String officeAreaId) {
                this.officeAreaId = officeAreaId;
            }

            public String getOfficeCubicle() {
                return officeCubicle;
            }

            public void setOfficeCubicle(String officeCubicle) {
                this.officeCubicle = officeCubicle;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public int getOuId() {
                return ouId;
            }

            public void setOuId(int ouId) {
                this.ouId = ouId;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getWorkEmail() {
                return workEmail;
            }

            public void setWorkEmail(String workEmail) {
                this.workEmail = workEmail;
            }
        }
    }
}
