/*
 * Login result holding the TGC, its nonce and expiry, plus an optional security reminder whose
 * items render as localized titles, text, links and buttons. The constructor fills only tgc, nonce
 * and expiry, and leaves st and reminder null.
 */
package com.mi.oa.login.entity;

import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class CASLoginInfo {
    private String st;
    private String tgc;
    private String nonce;//随机字符串
    private long tgc_expire_time;
    private SecurityTip reminder;//安全提示

    public CASLoginInfo(String tgc, String nonce, long expireTime) {
        this.tgc = tgc;
        this.nonce = nonce;
        this.tgc_expire_time = expireTime;
    }

    public String getSt() {
        return st;
    }

    public String getTgc() {
        return tgc;
    }

    public String getNonce() {
        return nonce;
    }

    public long getTgcExpireTime() {
        return tgc_expire_time;
    }

    public SecurityTip getReminder() {
        return reminder;
    }

    public static class SecurityTipInfo implements Serializable {
        public final static String TYPE_TITLE = "title";
        public final static String TYPE_MAIN = "main";
        public final static String TYPE_LINK = "link";
        public final static String TYPE_BUTTON = "button";
        private String type;
        private String text;
        private String text_en;
        private String path;

        public String getType() {
            return type;
        }

        public String getPath() {
            return path;
        }

        private int count_down;//倒计时

        public int getCountdown() {
            return count_down;
        }

        /**
         * Picks text for Chinese and text_en for any other language.
         */
        public String getDisplayText() {
            return AppUtil.isChineseLanguage() ? text : text_en;
        }

        /**
         * True only for a "button" item whose path is non-empty and is neither "cancel" nor
         * "confirm". For example, type "button" with path "confirm" gives false, and so does any
         * "link" item.
         */
        public boolean isButtonLink() {
            return !StringUtil.isEmpty(path) && TYPE_BUTTON.equals(type) &&
                    !"cancel".equals(path) && !"confirm".equals(path);
        }

    }

    /**
     * Reminder block pairing a continue-login flag with its list of tip items, kept in list order;
     * content is null when no items were set.
     */
    public static class SecurityTip {
        private boolean continue_login;
        private List<SecurityTipInfo> content;

        public boolean isContinueLogin() {
            return continue_login;
        }

        public List<SecurityTipInfo> getContent() {
            return content;
        }
    }
}
