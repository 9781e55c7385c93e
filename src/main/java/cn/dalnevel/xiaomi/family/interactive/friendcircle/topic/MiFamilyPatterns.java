package cn.dalnevel.xiaomi.family.interactive.friendcircle.topic;

import java.util.regex.Pattern;

/**
 * Patterns of an @-mention as the pickers insert it: "@name(username)".
 */
public class MiFamilyPatterns {
    /** A Chinese name: "@张三(zhangsan)". */
    public static final Pattern MENTION_URL = Pattern.compile("@[\\u4e00-\\u9fa5·]+\\([\\w.\\-]+\\)");
    /** A Latin name, which may hold blanks and dots: "@Tom Lee(tomlee)". */
    public static final Pattern MENTION_URL_English = Pattern.compile("@[A-Za-z][A-Za-z .\\-]*\\([\\w.\\-]+\\)");
}
