/*
 * Binds to WgaVpnService with BIND_AUTO_CREATE. When the system reports the connection, it turns
 * the binder into a VpnManager proxy, stores it, marks the binding live and passes the proxy to
 * the registered OnConnectedCallback. getVpnManager returns null until that first connection
 * arrives. unbindVpnService releases the binding and clears the proxy and the bound flag, and a
 * later bind creates a fresh connection object.
 */
package com.bytedance.topgo.base.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.Logger2;

public class VpnCommunicate {

    /**
     * True from onServiceConnected until onServiceDisconnected or unbindVpnService. A disconnect
     * does not clear vpnManager, so check this flag as well as the proxy.
     */
    private boolean mBound = false;
    private VpnConnection vpnConnection;
    private Context ctx;
    private VpnManager vpnManager;
    private static String logTag = VpnCommunicate.class.getSimpleName();

    private OnConnectedCallback mOnConnectedCallback;

    public interface OnConnectedCallback {
        void callback(VpnManager vm);
    }

    public VpnCommunicate(Context ctx, OnConnectedCallback callback) {
        this.ctx = ctx;
        mOnConnectedCallback = callback;
    }

    public void bindVpnService() {
        Intent vpnIntent = new Intent(ctx, WgaVpnService.class);
        // One connection object is reused across binds, so unbindVpnService passes the same
        // instance that was bound. It is dropped only in unbindVpnService.
        if (null == vpnConnection) {
            vpnConnection = new VpnConnection();
        }

        boolean ret = ctx.bindService(vpnIntent, vpnConnection, Context.BIND_AUTO_CREATE);
        Logger2.logInfo(logTag, " (wg0) [+] bindVpnService ret = " + ret + " vpnConnection = " + vpnConnection);
    }

    /**
     * Replaces the stored callback before binding, so the next onServiceConnected delivers to this
     * callback.
     */
    public void bindVpnService(OnConnectedCallback callback) {
        mOnConnectedCallback = callback;
        bindVpnService();
    }

    public VpnManager getVpnManager() {
        return vpnManager;
    }

    public boolean isBound() {
        return mBound;
    }

    public void unbindVpnService() {
        // Only acts when a connection exists, so calling unbind twice, or before any bind, does
        // nothing.
        if (null != vpnConnection) {
            Logger2.logInfo(logTag, " (wg0) [+] unbindVpnService");
            ctx.unbindService(vpnConnection);
            vpnConnection = null;
            vpnManager = null;
            mBound = false;
        }
    }

    public class VpnConnection implements ServiceConnection {

        private VpnConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            Logger2.logInfo(logTag,  " (wg0) [+] onServiceConnected execute... " + this);
            // The proxy and flag are set before the callback runs, so the callback already sees
            // getVpnManager and isBound in their new state.
            vpnManager = VpnManager.Stub.asInterface(iBinder);
            mBound = true;
            try {
                // A failing callback is logged and swallowed, and mBound stays true. A null
                // callback throws here and is handled the same way.
                mOnConnectedCallback.callback(vpnManager);
            } catch (Exception e) {
                Logger2.logError(logTag, " (wg0) [-] mOnConnectedCallback.callback(vpnManager); failed", e);
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            Logger2.logInfo(logTag, " (wg0) [+] onServiceDisconnected execute..." + this);
            mBound = false;
            // The connection is kept so unbindVpnService can still release the binding.
        }
    }

}
