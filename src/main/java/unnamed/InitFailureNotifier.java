package unnamed;

import com.byted.cast.common.config.IInitListener;

public final class InitFailureNotifier implements Runnable {

    public final IInitListener listener;
    public final int code;
    public final String message;

    public InitFailureNotifier(IInitListener iInitListener, int i, String str) {
        this.listener = iInitListener;
        this.code = i;
        this.message = str;
    }

    @Override
    public final void run() {
        IInitListener iInitListener = this.listener;
        int i = this.code;
        String str = this.message;
        // A null listener makes this a no-op. Otherwise onFail, with no extra data, and onError
        // both get the same code and message.
        if (iInitListener != null) {
            iInitListener.onFail(i, str, null);
            iInitListener.onError(i, str);
        }
    }
}
