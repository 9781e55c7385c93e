/*
 * Runnable that reports an initialization failure to a listener, calling onFail with a null third
 * argument and then onError with the same code and message.
 */
package unnamed;

import com.byted.cast.common.config.IInitListener;

public final class InitFailureNotifier implements Runnable {

    public final IInitListener listener;
    public final int code;
    public final String message;

    public InitFailureNotifier(IInitListener iInitListener, int code, String message) {
        this.listener = iInitListener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        IInitListener iInitListener = this.listener;
        int code = this.code;
        String message = this.message;
        // A null listener makes the run do nothing.
        if (iInitListener != null) {
            iInitListener.onFail(code, message, null);
            iInitListener.onError(code, message);
        }
    }
}
