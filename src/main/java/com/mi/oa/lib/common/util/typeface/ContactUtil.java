package com.mi.oa.lib.common.util.typeface;

import android.text.TextUtils;

/**
 * Text of a contact card.
 */
public class ContactUtil {

    private static final String LEVEL_SEPARATOR = "-";

    /**
     * A full department path such as "公司-部门-小组" from level startLevel (1-based) on, e.g. with
     * 2: "部门-小组". Empty when the path has fewer levels.
     */
    public static String formatFullDeptDescr(String fullDeptDescr, int startLevel) {
        if (TextUtils.isEmpty(fullDeptDescr)) {
            return "";
        }
        String[] levels = fullDeptDescr.split(LEVEL_SEPARATOR);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, startLevel - 1); i < levels.length; i++) {
            if (TextUtils.isEmpty(levels[i].trim())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(LEVEL_SEPARATOR);
            }
            sb.append(levels[i].trim());
        }
        return sb.toString();
    }
}
