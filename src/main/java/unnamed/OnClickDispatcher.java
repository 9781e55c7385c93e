/*
 * Turns a view click into a call on the dispatcher's current listener; which view was clicked is
 * ignored.
 */
package unnamed;

import android.view.View;

import app.sdk.ui.view.event.EventDispatcher;

public final class OnClickDispatcher implements View.OnClickListener {
    public final EventDispatcher dispatcher;

    public OnClickDispatcher(EventDispatcher eventDispatcher) {
        this.dispatcher = eventDispatcher;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so setting or clearing it after this is attached
        // still takes effect.
        EventDispatcher.Listener listener = this.dispatcher.listener;
        if (listener != null) {
            listener.onEvent();
        }
    }
}
