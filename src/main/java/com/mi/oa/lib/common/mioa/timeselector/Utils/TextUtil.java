package com.mi.oa.lib.common.mioa.timeselector.Utils;

/**
 * Text checks.
 */
public class TextUtil {

    /**
     * True for null, "" and the literal "null" that some servers send for a missing value.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
