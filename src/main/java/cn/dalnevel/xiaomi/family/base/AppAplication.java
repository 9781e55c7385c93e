package cn.dalnevel.xiaomi.family.base;

import android.app.Application;
import android.util.Log;

import com.mi.oa.lib.common.BaseApplication;

/**
 * The family module's view of the running application. The app has one Application,
 * com.mi.oa.MainApplication; this class only hands out its context and a format-string logger.
 */
public final class AppAplication {

    public static final FormatLogger logger = new FormatLogger("family");

    private AppAplication() {
    }

    public static Application getSelf() {
        return (Application) BaseApplication.getContext().getApplicationContext();
    }

    /**
     * Logs String.format messages under one tag.
     */
    public static class FormatLogger {
        private final String tag;

        FormatLogger(String tag) {
            this.tag = tag;
        }

        public void i(String format, Object... args) {
            Log.i(tag, format(format, args));
        }

        public void e(String format, Object... args) {
            Log.e(tag, format(format, args));
        }

        private static String format(String format, Object... args) {
            return args == null || args.length == 0 ? format : String.format(format, args);
        }
    }
}
