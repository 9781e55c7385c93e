package cn.dalnevel.xiaomi.family.http.util;

import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;

/**
 * an interface which provides methods to be called
 * when the progress is canceled.
 */

public interface ProgressCancelListener {

    /**
     * called when the progress was canceled
     */
    void onCancelProgress();

    /**
     * set an error listener for the subscriber.
     *
     * @param onErrorListener the listener that will be notified
     * @return the {@link BaseSubscriber}
     */
    BaseSubscriber setOnErrorListener(OnErrorListener onErrorListener);
}
