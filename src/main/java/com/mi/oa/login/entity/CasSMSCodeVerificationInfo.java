/*
 * SMS verification response holding a mark string and the candidate user profiles. A UserProfile
 * can also be built locally from just a username and then flagged with localMore.
 */
package com.mi.oa.login.entity;

import java.io.Serializable;
import java.util.List;

public class CasSMSCodeVerificationInfo {
    private String sms_mark;
    private List<UserProfile> users;
    public String getSmsMark() {
        return sms_mark;
    }

    public List<UserProfile> getUserList() {
        return users;
    }


    public static class UserProfile implements Serializable {
        private String display_name;
        private String uid;
        private String username;
        private boolean isLocalMore;

        public String getDisplay_name() {
            return display_name;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Sets uid and display name to empty strings, so their getters on a locally built profile
         * return "" instead of null.
         */
        public UserProfile(String username) {
            this.username = username;
            uid = "";
            display_name = "";
        }

        /**
         * Sets the flag and returns this for chaining, as in new UserProfile(name).localMore();
         * nothing in this class clears the flag.
         */
        public UserProfile localMore() {
            isLocalMore = true;
            return this;
        }

        public boolean isLocalMore() {
            return isLocalMore;
        }
    }
}
