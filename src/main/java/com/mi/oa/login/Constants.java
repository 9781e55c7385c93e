/*
 * Holds three public static string constants, one shaped like a URL, for shared use.
 */
package com.mi.oa.login;

public class Constants {

    public static final String CAS_APP_ID = "https://www.api.miren.mi.com";
    public static final String CAS_USER_LIST = "userList";
    public static final String CAS_SMS_MARK = "smsMark";
}
