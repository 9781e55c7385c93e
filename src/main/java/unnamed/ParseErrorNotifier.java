/*
 * Reports a failed service-info parse to the listener, with code 40006 and a null result, as a
 * Runnable for posting; the listener must be non-null when it runs.
 */
package unnamed;

import com.byted.cast.common.api.pin.IServiceInfoParseListener;

public final class ParseErrorNotifier implements Runnable {
    public final IServiceInfoParseListener iServiceInfoParseListener;

    public ParseErrorNotifier(IServiceInfoParseListener listener) {
        this.iServiceInfoParseListener = listener;
    }

    @Override
    public final void run() {
        this.iServiceInfoParseListener.onParseResult(40006, null);
    }
}
