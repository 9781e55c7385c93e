/*
 * Delivers a stored result to the listeners of a ResultHolder: a value goes to every success
 * listener, otherwise the error goes to every failure listener. Nothing happens while the holder
 * has no result yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class LottieResultDispatcher implements Runnable {

    public final ResultHolder target;

    public LottieResultDispatcher(ResultHolder resultHolder) {
        this.target = resultHolder;
    }

    @Override
    public final void run() {
        ResultHolder resultHolder = this.target;
        ResultValue resultValue = resultHolder.result;
        if (resultValue == null) {
            return;
        }
        Object value = resultValue.value;
        // A null value marks a failed result, so the error is dispatched instead.
        if (value == null) {
            Throwable error = resultValue.error;
            synchronized (resultHolder) {
                // Listeners are copied under the holder's lock, so a callback that changes the
                // registered listener lists does not disturb this loop.
                ArrayList listeners = new ArrayList(resultHolder.failureListeners);
                if (listeners.isEmpty()) {
                    // With no failure listener, the error is only logged, not thrown.
                    Logger2.logError("Lottie encountered an error but no failure listener was added:", error);
                } else {
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ((OnResultCallback) it.next()).onResult(error);
                    }
                }
            }
            return;
        }
        synchronized (resultHolder) {
            ArrayList listeners = new ArrayList(resultHolder.successListeners);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((OnResultCallback) it.next()).onResult(value);
            }
        }
    }
}
