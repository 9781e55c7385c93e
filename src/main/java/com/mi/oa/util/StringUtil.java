package com.mi.oa.util;

/**
 * String helpers shared by the host screens.
 */
public class StringUtil {

    /**
     * True for null or a zero-length text; blanks count as text.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null stays null.
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * The trimmed text of an input (String, Editable...); null gives "".
     */
    public static String getTrimText(Object text) {
        return text == null ? "" : text.toString().trim();
    }
}
