package cn.dalnevel.xiaomi.family.utils;

/**
 * The family pages use the common status bar helpers.
 */
public class MIUIHelper extends com.mi.oa.lib.common.util.MIUIHelper {
}
