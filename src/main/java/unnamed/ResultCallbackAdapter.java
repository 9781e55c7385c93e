/*
 * Binds a fixed index to a result listener so each result reports that index to the host; the
 * parse context itself is not passed on.
 */
package unnamed;

public final class ResultCallbackAdapter implements ListenerHost.ResultListener {
    public final ListenerHost host;
    public final int index;

    public ResultCallbackAdapter(ListenerHost listenerHost, int index) {
        this.host = listenerHost;
        this.index = index;
    }

    @Override
    public final void onResult(JsonParseContext jsonParseContext) {
        this.host.notifyResult(this.index);
    }
}
