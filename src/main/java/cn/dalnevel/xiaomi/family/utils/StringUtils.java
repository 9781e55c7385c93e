package cn.dalnevel.xiaomi.family.utils;

/**
 * String helpers of the family pages, on top of the common ones.
 */
public class StringUtils extends com.mi.oa.lib.common.util.StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * The text of s without surrounding blanks; "" for null.
     */
    public static String getTrimText(Object s) {
        return s == null ? "" : s.toString().trim();
    }
}
