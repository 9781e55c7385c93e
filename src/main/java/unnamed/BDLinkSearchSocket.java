/*
 * Listens on a UDP socket at port 1900 for BDLink SSDP packets and hands each discovery packet to
 * the registered search listeners. The constructor opens the socket straight away. startThread
 * then runs a receive loop on a new thread. stopThread closes the socket and clears searchThread,
 * which ends that loop. The listeners list is filled by addSearchListener and read by the receive
 * thread.
 */
package unnamed;

import com.byted.cast.common.ContextManager;
import com.byted.cast.common.Logger;
import com.byted.cast.linkcommon.cybergarage.cast.CastSSDPPacket;
import com.byted.cast.linkcommon.cybergarage.net.HostInterface;
import com.byted.cast.linkcommon.cybergarage.upnp.device.SearchListener;
import com.byted.cast.linkcommon.cybergarage.upnp.ssdp.HTTPMUSocket;
import com.byted.cast.linkcommon.cybergarage.util.ListenerList;
import com.byted.cast.linkcommon.cybergarage.util.TimerUtil;

import java.io.IOException;

public class BDLinkSearchSocket extends HTTPMUSocket implements Runnable {
    public static final String TAG = BDLinkSearchSocket.class.getSimpleName();
    public ListenerList listeners = new ListenerList();
    public Thread searchThread = null;

    public BDLinkSearchSocket(ContextManager.CastContext castContext, String bindHost, String deviceHost) {
        super(castContext);
        openSocket(bindHost, deviceHost);
    }

    public void addSearchListener(SearchListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Both hosts must be the same family, either two IPv6 or two IPv4 addresses. Any other pair,
     * including a host that is neither, throws IllegalArgumentException. The result is whatever
     * the inherited open reports.
     */
    public boolean openSocket(String bindHost, String deviceHost) {
        boolean ret;
        if (HostInterface.isIPv6Address(bindHost) && HostInterface.isIPv6Address(deviceHost)) {
            ret = open(deviceHost, 1900, bindHost);
        } else if (!HostInterface.isIPv4Address(bindHost) || !HostInterface.isIPv4Address(deviceHost)) {
            throw new IllegalArgumentException("Cannot open a UDP Socket for IPv6 address on IPv4 interface or viceversa");
        } else {
            ret = open(deviceHost, 1900, bindHost);
        }
        return ret;
    }

    public void notifyListeners(CastSSDPPacket packet) {
        // The size is read once, so a listener added while this loop runs is not called for the
        // current packet.
        int listenerSize = this.listeners.size();
        for (int n = 0; n < listenerSize; n++) {
            ((SearchListener) this.listeners.get(n)).bdlinkDeviceSearchReceived(packet);
        }
    }

    public void startThread() {
        // The local address, port and multicast target go into the thread name only when a local
        // address is known; otherwise the name is just the prefix.
        StringBuffer s = new StringBuffer("BDLinkSSDPSearchSocket/");
        String localAddress = getLocalAddress();
        if (localAddress != null && localAddress.length() > 0) {
            s.append(getLocalAddress());
            s.append(':');
            s.append(getLocalPort());
            s.append(" -> ");
            s.append(getMulticastAddress());
            s.append(':');
            s.append(getMulticastPort());
        }
        Logger.d(TAG, "will start thread:" + s.toString());
        this.searchThread = new Thread(this, s.toString());
        this.searchThread.start();
    }

    public void stopThread() {
        Logger.d(TAG, "stop");
        close();
        // Clearing the field makes the identity check in run fail, so the loop stops at its next
        // pass.
        this.searchThread = null;
    }

    @Override // java.lang.Runnable
    public void run() {
        Thread thisThread = Thread.currentThread();
        // The loop runs only while this thread is the one stored in searchThread, so stopThread or
        // a later startThread retires this thread.
        while (this.searchThread == thisThread) {
            Thread.yield();
            try {
                CastSSDPPacket packet = receiveBDLink();
                if (packet != null) {
                    TimerUtil.waitTime(5);
                    // Only discovery packets reach the listeners; other packets are read and
                    // dropped.
                    if (packet.isDiscover()) {
                        notifyListeners(packet);
                    }
                }
            } catch (IOException e) {
                // Any receive error ends this thread; nothing here restarts it.
                return;
            }
        }
    }
}
