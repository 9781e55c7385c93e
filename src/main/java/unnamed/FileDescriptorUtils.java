package unnamed;

import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;

public final class FileDescriptorUtils {
    private FileDescriptorUtils() {
    }

    /** Whether fd is in blocking mode (O_NONBLOCK clear); true when the flags cannot be read. */
    public static boolean isBlocking(FileDescriptor fd) {
        try {
            int flags = Os.fcntlInt(fd, OsConstants.F_GETFL, 0);
            return (flags & OsConstants.O_NONBLOCK) == 0;
        } catch (Exception e) {
            Logger2.logError("FileDescriptorUtils", "fcntl failed", e);
            return true;
        }
    }
}
