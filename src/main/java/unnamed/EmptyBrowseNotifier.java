/*
 * A task that reports an empty device list to the outer browse listener with code 2. The listener
 * is read when the task runs, and if none is registered at that moment nothing happens.
 */
package unnamed;

import com.byted.cast.common.api.IBrowseListener;

import java.util.ArrayList;

public final class EmptyBrowseNotifier implements Runnable {
    public final BrowseHost owner;

    @Override
    public final void run() {
        IBrowseListener iBrowseListener = this.owner.outer.browseListener;
        if (null != iBrowseListener) {
            iBrowseListener.onBrowse(2, new ArrayList<>());
        }
    }

    public EmptyBrowseNotifier(BrowseHost browseHost) {
        this.owner = browseHost;
    }
}
