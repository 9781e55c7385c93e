/*
 * Read-only login profile with uid, auth, username, real name and view type; isEmp classifies the
 * view type.
 */
package com.mi.oa.login.entity;

public class MierLoginInfo {
    private String uid;
    private String auth;
    private String username;
    private String realname;
    private String s;
    private String view_type;
    private static final String VIEW_PARTNER="VIEW_PARTNER";
    private static final String VIEW_EMPLOYEE="VIEW_EMPLOYEE";

    public String getUid() {
        return uid;
    }

    public String getAuth() {
        return auth;
    }

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getS() {
        return s;
    }

    /**
     * Returns the raw view type. isEmp compares it only with VIEW_EMPLOYEE, so any other value,
     * including VIEW_PARTNER, counts as not employee.
     */
    public String getViewType() {
        return view_type;
    }

    /**
     * Tests whether view_type equals VIEW_EMPLOYEE. A null or empty
     * view_type yields false.
     */
    public boolean isEmp(){
        return VIEW_EMPLOYEE.equals(view_type);
    }
}
