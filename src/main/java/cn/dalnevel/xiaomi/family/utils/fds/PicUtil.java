package cn.dalnevel.xiaomi.family.utils.fds;

/**
 * Pictures saved by the family pages go where the app's other downloads go, and are announced to
 * the gallery the same way.
 */
public class PicUtil extends com.mi.oa.util.PicUtil {
}
