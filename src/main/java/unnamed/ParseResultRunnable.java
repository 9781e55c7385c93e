/*
 * Runnable that, when run, reports a ServiceInfo to the owner's parse listener with the fixed code
 * 40000.
 */
package unnamed;

import com.byted.cast.common.source.ServiceInfo;

public final class ParseResultRunnable implements Runnable {

    public final ServiceOwner owner;
    public final ServiceInfo serviceInfo;

    public ParseResultRunnable(ServiceOwner serviceOwner, ServiceInfo serviceInfo) {
        this.owner = serviceOwner;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public final void run() {
        ServiceOwner serviceOwner = this.owner;
        serviceOwner.parseListener.onParseResult(40000, this.serviceInfo);
    }
}
