/*
 * Enums for search scope and for the row kinds the search list renders.
 */
package com.mi.oa.util.search;

public class Constants {
    public static enum SEARCH_TYPE {
        //全搜
        FULL,
        //联系人
        CONTACT,
        //应用
        APPLICATION;
    }

    public static enum DATA_TYPE {
        CONTACT, APPLICATION, HEADER, MORE_CONTACT, MORE_APPLICATION, DIVIDER;
    }

}
