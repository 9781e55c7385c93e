/*
 * Runnable that, when run, logs the current process's file descriptor information from CrashUtil
 * through the given source's logger under the tag ByteCastSourceImpl.
 */
package unnamed;

import com.byted.cast.common.performance.CrashUtil;

public final class FdLogTask implements Runnable {
    public final CastSource source;

    public FdLogTask(CastSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        this.source.logger.i("ByteCastSourceImpl", StringUtils2.newBuilder("Current process fds info:").append(CrashUtil.getFds()).toString());
    }
}
