// Stand-in for ByteDance's wga JNI helper (native library not served): the fd check is done with the platform's ParcelFileDescriptor.
package com.bytedance.wga.utils;

import android.os.ParcelFileDescriptor;

public final class JniCallinterface {
    private JniCallinterface() {
    }

    /** True when the number is an open file descriptor of this process. */
    public static boolean checkFdValid(long fd) {
        if (fd < 0) {
            return false;
        }
        try (ParcelFileDescriptor dup = ParcelFileDescriptor.fromFd((int) fd)) {
            return dup != null;
        } catch (Exception e) {
            return false;
        }
    }
}
