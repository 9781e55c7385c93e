/*
 * Runnable that carries a resolved service's details and, when run, passes them with the request's
 * listener back to the browser's onServiceInfo, with the last argument fixed to true.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

public final class ServiceResolveTask implements Runnable {

    public final NsdServiceBrowser owner;
    public final NsdServiceInfo serviceInfo;
    public final ResolveRequest info;
    public final String serviceName;

    public ServiceResolveTask(NsdServiceBrowser owner, NsdServiceInfo serviceInfo, ResolveRequest info, String serviceName) {
        this.owner = owner;
        this.serviceInfo = serviceInfo;
        this.info = info;
        this.serviceName = serviceName;
    }

    @Override
    public final void run() {
        owner.onServiceInfo(serviceInfo, info.listener, serviceName, true);
    }
}
