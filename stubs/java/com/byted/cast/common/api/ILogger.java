// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.api;

public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
