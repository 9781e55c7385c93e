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
        // Nothing is dispatched until a result has been set.
        if (resultValue == null) {
            return;
        }
        Object obj = resultValue.value;
        // A null value means failure. The error goes to every failure listener, or is only logged
        // when none is registered.
        if (obj == null) {
            Throwable th = resultValue.error;
            synchronized (resultHolder) {
                ArrayList arrayList = new ArrayList(resultHolder.failureListeners);
                if (arrayList.isEmpty()) {
                    Logger2.logError("Lottie encountered an error but no failure listener was added:", th);
                } else {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((OnResultCallback) it.next()).onResult(th);
                    }
                }
            }
            return;
        }
        synchronized (resultHolder) {
            // Listeners are copied first, so a callback that adds or removes listeners does not
            // disturb this iteration.
            ArrayList arrayList2 = new ArrayList(resultHolder.successListeners);
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                ((OnResultCallback) it2.next()).onResult(obj);
            }
        }
    }
}
