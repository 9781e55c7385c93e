package cn.dalnevel.xiaomi.family.global;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the family pages.
 */
public class MDateFormat {
    /** Year, month and day, e.g. 2024-03-05. */
    public static final SimpleDateFormat DATA_FORMAT_ENYYMMDD = new SimpleDateFormat(FamilyConstant.PATTERN_OF_DATE, Locale.getDefault());
}
