/*
 * Two sets of navigation icon strings, yes and no, plus a bg string. Only getters exist, so values
 * must be set through field access.
 */
package com.mi.oa.entity;

public class DynamicNavIconResult {
    private IconUrlEntity yes;
    private IconUrlEntity no;
    private String bg;

    public IconUrlEntity getYes() {
        return yes;
    }

    public IconUrlEntity getNo() {
        return no;
    }

    public String getBg() {
        return bg;
    }

    /**
     * Each set holds one string each for index, bbs and me.
     */
    public class IconUrlEntity {
        private String index;
        private String bbs;
        private String me;

        public String getIndex() {
            return index;
        }

        public String getBbs() {
            return bbs;
        }

        public String getMe() {
            return me;
        }
    }
}
