/*
 * Handles connect events for the owning source, acting only on type-3 events: it logs the event,
 * marks the source disconnected, empties its connected services, and forwards the error to
 * whichever of the connect and server listeners is set.
 */
package unnamed;

import com.byted.cast.common.api.IConnectListener;
import com.byted.cast.common.async.Observer;
import com.byted.cast.common.source.IServerListener;
import com.ss.cast.source.api.ConnectState;

public class ConnectErrorObserver implements Observer {
    private static final String TAG = "ByteCastSourceImpl";

    public final ByteCastSourceImpl owner;

    public ConnectErrorObserver(ByteCastSourceImpl source) {
        owner = source;
    }

    @Override
    public void call(Object o) {
        // A null argument passes the cast and is then ignored; an object of any other type throws
        // ClassCastException here.
        ByteCastSourceImpl.ConnectEvent event = (ByteCastSourceImpl.ConnectEvent) o;
        if (event != null) {
            if (event.type == 3) {
                owner.mLogger.d(TAG, "handleConnectErrorEvent:" + event.info + ",what:" + event.what
                        + ", extra:" + event.extra);
                // State is reset before either listener runs, so both callbacks already observe
                // the disconnected state.
                owner.mConnectState = ConnectState.STATE_DISCONNECTED;
                owner.mConnectedServices.clear();
                IConnectListener listener = owner.mConnectListener;
                if (listener != null) {
                    listener.onError(event.info, event.what, event.extraInfo);
                } else {
                    owner.mLogger.d(TAG, "handleConnectErrorEvent mConnectListener is null");
                }
                IServerListener serverListener = owner.mServerListener;
                if (serverListener != null) {
                    // The server listener gets a fixed first argument of 0 and the raw extra, not
                    // extraInfo.
                    serverListener.onError(0, event.what, event.extra);
                }
            }
        }
    }

    @Override
    public void exception(Exception exception) {
        // Failures are only logged; connection state is left unchanged.
        owner.mLogger.d(TAG, "disconnect due to onError:" + exception);
    }
}
