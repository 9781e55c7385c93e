/*
 * Defines a set of VPN control calls and carries them between processes over Android Binder. A
 * caller gets an instance from Stub.asInterface. If the service lives in the same process, the
 * caller gets the service object itself. Otherwise it gets a Proxy that writes each call's
 * arguments into a Parcel, sends them under a numeric transaction code, and reads the reply. On
 * the service side, Stub.onTransact checks the interface token, reads the arguments in the same
 * order, calls the concrete implementation, and writes a status marker followed by the result.
 * Proxy and Stub must agree on every code and on field order. A process-wide fallback can be
 * installed once through setDefaultImpl.
 */
package com.bytedance.topgo.base.vpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.topgo.bean.HandshakeStatusBean;
import com.bytedance.topgo.bean.VpnInfoBean;

public interface VpnManager extends IInterface {
    /**
     * Bean arguments and bean results cross the process boundary as a presence int (1 or 0)
     * followed by the bean's parcel fields. A null bean is therefore passed through as null rather
     * than rejected, and a non-null result arrives as a newly built object.
     */
    VpnInfoBean connectVpn(VpnInfoBean bean) throws RemoteException;

    VpnInfoBean reConnectVpn(VpnInfoBean bean) throws RemoteException;

    VpnInfoBean changeMode() throws RemoteException;

    VpnInfoBean changeLocation(VpnInfoBean bean) throws RemoteException;

    /**
     * The boolean result travels as an int: 0 means false and any other value means true.
     */
    boolean disconnectVpn(VpnInfoBean bean) throws RemoteException;

    VpnInfoBean getVpnStatus() throws RemoteException;

    HandshakeStatusBean getHandshakeStatus() throws RemoteException;

    boolean isVpnOk() throws RemoteException;

    /**
     * The two strings are written by Proxy and read by onTransact in this same order. Swapping the
     * order on only one side would silently swap IP and port.
     */
    boolean checkVpnServer(final String apiIp, final String apiPort) throws RemoteException;

    void onNetworkConnected() throws RemoteException;

    /**
     * The two void calls still wait for a reply, so an exception written by the service is
     * rethrown to the caller.
     */
    void checkAndRetryReConnect() throws RemoteException;

    /**
     * This is the receiving end. A concrete service extends it and implements the interface
     * methods. Binder delivers each incoming call to onTransact, which dispatches on the code.
     */
    public abstract static class Stub extends Binder implements VpnManager {
        /**
         * Interface token. Proxy writes it first into every request, and enforceInterface checks
         * it in each handled case. A mismatch throws instead of running the call, so both ends
         * must carry the identical string.
         */
        private static final String DESCRIPTOR = "com.bytedance.topgo.base.vpn.VpnManager";
        /**
         * Transaction codes shared by Proxy and onTransact. They are not in declaration order
         * (checkVpnServer is 8, reConnectVpn is 9), so the numeric value is what both processes
         * must agree on. Renumbering one side only would route calls to the wrong method.
         */
        public static final int TRANSACTION_changeLocation = 3;
        public static final int TRANSACTION_changeMode = 2;
        public static final int TRANSACTION_connectVpn = 1;
        public static final int TRANSACTION_disconnectVpn = 4;
        public static final int TRANSACTION_getVpnStatus = 5;
        public static final int TRANSACTION_getHandshakeStatus = 6;
        public static final int TRANSACTION_isVpnOk = 7;
        public static final int TRANSACTION_reConnectVpn = 9;
        public static final int TRANSACTION_checkVpnServer = 8;
        public static final int TRANSACTION_onNetworkConnected = 10;
        public static final int TRANSACTION_checkAndRetryReConnect = 11;

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR. That is what lets
            // queryLocalInterface in asInterface return it directly to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder that is a local VpnManager comes back as itself, so
         * calls become plain method calls with no parceling. Any other binder is wrapped in a new
         * Proxy on every call.
         */
        public static VpnManager asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a local interface registered under the same descriptor
            // with a different type. In that case it falls back to a Proxy instead of a bad cast.
            if (queryLocalInterface != null && queryLocalInterface instanceof VpnManager) {
                return (VpnManager) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Sets the fallback only once. It succeeds only when none is set yet and the argument is
         * non-null. Otherwise it returns false and keeps the existing one.
         */
        public static boolean setDefaultImpl(final VpnManager sDefaultImpl) {
            if (Proxy.sDefaultImpl == null && sDefaultImpl != null) {
                Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }

        public static VpnManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Every handled case first checks the token, then reads arguments in Proxy's write order,
         * then calls the implementation. It writes writeNoException before any result, so that
         * Proxy's readException consumes the status first and the result read that follows lines
         * up. Unknown codes go to Binder's default handling.
         */
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor
            if (code != INTERFACE_TRANSACTION) {
                // Holder shared by the cases that take a bean. It stays null when the caller's
                // presence flag is 0, so the implementation then receives null.
                VpnInfoBean vpnInfoBean = null;
                switch (code) {
                    default: {
                        return super.onTransact(code, data, reply, flags);
                    }
                    case TRANSACTION_checkAndRetryReConnect: {
                        data.enforceInterface(DESCRIPTOR);
                        this.checkAndRetryReConnect();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onNetworkConnected: {
                        data.enforceInterface(DESCRIPTOR);
                        this.onNetworkConnected();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_reConnectVpn: {
                        data.enforceInterface(DESCRIPTOR);
                        // A flag of 1 means the caller sent a bean and its fields follow. A flag
                        // of 0 means the caller passed null and nothing follows.
                        if (data.readInt() != 0) {
                            vpnInfoBean = VpnInfoBean.CREATOR.createFromParcel(data);
                        }
                        final VpnInfoBean reConnectVpn = this.reConnectVpn(vpnInfoBean);
                        reply.writeNoException();
                        if (reConnectVpn != null) {
                            reply.writeInt(1);
                            // The flag marks this as a return value. The leading 1/0 tells Proxy
                            // whether a bean follows or the result was null.
                            reConnectVpn.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                    // The first readString is apiIp and the second is apiPort, matching the order
                    // in Proxy.checkVpnServer.
                    case TRANSACTION_checkVpnServer: {
                        data.enforceInterface(DESCRIPTOR);
                        final boolean checkVpnServer = this.checkVpnServer(data.readString(), data.readString());
                        reply.writeNoException();
                        // Booleans are sent as 1 for true and 0 for false. Proxy treats any
                        // nonzero value as true.
                        reply.writeInt(checkVpnServer ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isVpnOk: {
                        data.enforceInterface(DESCRIPTOR);
                        final boolean vpnOk = this.isVpnOk();
                        reply.writeNoException();
                        reply.writeInt(vpnOk ? 1 : 0);
                        return true;
                    }
                    // Same null-or-bean encoding as the VpnInfoBean results, but the body is a
                    // HandshakeStatusBean, so Proxy must read it back with
                    // HandshakeStatusBean.CREATOR.
                    case TRANSACTION_getHandshakeStatus: {
                        data.enforceInterface(DESCRIPTOR);
                        final HandshakeStatusBean handshakeStatus = this.getHandshakeStatus();
                        reply.writeNoException();
                        if (handshakeStatus != null) {
                            reply.writeInt(1);
                            handshakeStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                    // No arguments to read after the token. Only the status and the optional bean
                    // go into the reply.
                    case TRANSACTION_getVpnStatus: {
                        data.enforceInterface(DESCRIPTOR);
                        final VpnInfoBean vpnStatus = this.getVpnStatus();
                        reply.writeNoException();
                        if (vpnStatus != null) {
                            reply.writeInt(1);
                            vpnStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                    // This case takes a bean argument but returns a boolean, so the reply carries
                    // a single int after the status marker.
                    case TRANSACTION_disconnectVpn: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            vpnInfoBean = VpnInfoBean.CREATOR.createFromParcel(data);
                        }
                        final boolean disconnectVpn = this.disconnectVpn(vpnInfoBean);
                        reply.writeNoException();
                        reply.writeInt(disconnectVpn ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_changeLocation: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            vpnInfoBean = VpnInfoBean.CREATOR.createFromParcel(data);
                        }
                        final VpnInfoBean changeLocation = this.changeLocation(vpnInfoBean);
                        reply.writeNoException();
                        if (changeLocation != null) {
                            reply.writeInt(1);
                            changeLocation.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                    // changeMode takes no argument, unlike changeLocation, so no presence flag is
                    // read here.
                    case TRANSACTION_changeMode: {
                        data.enforceInterface(DESCRIPTOR);
                        final VpnInfoBean changeMode = this.changeMode();
                        reply.writeNoException();
                        if (changeMode != null) {
                            reply.writeInt(1);
                            changeMode.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                    case TRANSACTION_connectVpn: {
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            vpnInfoBean = VpnInfoBean.CREATOR.createFromParcel(data);
                        }
                        final VpnInfoBean connectVpn = this.connectVpn(vpnInfoBean);
                        reply.writeNoException();
                        if (connectVpn != null) {
                            reply.writeInt(1);
                            connectVpn.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    }
                }
            }
            // Reached only for INTERFACE_TRANSACTION. Binder uses that code to ask which interface
            // this object implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller-side implementation. Each method obtains two pooled Parcels, writes the token and
         * any arguments, and calls transact with flags 0. That is a two-way call that blocks until
         * the service replies. It then reads the status and the result. The finally block recycles
         * both parcels on every exit, including early returns and exceptions.
         */
        public static class Proxy implements VpnManager {
            /**
             * Fallback used only when transact returns false. The field is public, so code can
             * also assign it directly, bypassing setDefaultImpl's once-only check.
             */
            public static VpnManager sDefaultImpl;
            /**
             * Handle to the service's Binder. Every call on this Proxy is sent through it.
             */
            private IBinder mRemote;

            public Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote handle, not this Proxy. Passing it on hands over the real
                // connection to the service.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public VpnInfoBean connectVpn(final VpnInfoBean vpnInfoBean) throws RemoteException {
                // A null bean is sent as a bare 0. A non-null bean is sent as 1 plus its fields,
                // written with flags 0 as an ordinary argument. The result is null when the reply
                // flag is 0, or a VpnInfoBean rebuilt from the reply when it is 1.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (vpnInfoBean != null) {
                        data.writeInt(1);
                        vpnInfoBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the call was not handled. In that case, if a
                    // fallback is installed, the same call is repeated on it and its answer is
                    // returned unchanged.
                    if (!this.mRemote.transact(Stub.TRANSACTION_connectVpn, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().connectVpn(vpnInfoBean);
                    }
                    // Rethrows any exception the service recorded in place of writeNoException.
                    // This must come before the result is read, because the status sits first in
                    // the reply.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return VpnInfoBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    // Recycling returns both parcels to the shared pool. Neither may be touched
                    // after this point, so every result is fully read before the finally runs.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VpnInfoBean reConnectVpn(final VpnInfoBean vpnInfoBean) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (vpnInfoBean != null) {
                        data.writeInt(1);
                        vpnInfoBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_reConnectVpn, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reConnectVpn(vpnInfoBean);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return VpnInfoBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token, since changeMode takes no argument. The reply has the same
             * null-or-bean layout as connectVpn.
             */
            @Override
            public VpnInfoBean changeMode() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_changeMode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().changeMode();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return VpnInfoBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VpnInfoBean changeLocation(final VpnInfoBean vpnInfoBean) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (vpnInfoBean != null) {
                        data.writeInt(1);
                        vpnInfoBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_changeLocation, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().changeLocation(vpnInfoBean);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return VpnInfoBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean disconnectVpn(final VpnInfoBean vpnInfoBean) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The result starts as true and is cleared only when the reply int is 0. For
                    // example, a reply of 1 gives true and a reply of 0 gives false.
                    boolean result = true;
                    if (vpnInfoBean != null) {
                        data.writeInt(1);
                        vpnInfoBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_disconnectVpn, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disconnectVpn(vpnInfoBean);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VpnInfoBean getVpnStatus() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getVpnStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVpnStatus();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return VpnInfoBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public HandshakeStatusBean getHandshakeStatus() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getHandshakeStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHandshakeStatus();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return HandshakeStatusBean.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isVpnOk() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The result starts as false and is set only for a nonzero reply int,
                    // mirroring how the Stub encodes true as 1.
                    boolean result = false;
                    if (!this.mRemote.transact(Stub.TRANSACTION_isVpnOk, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isVpnOk();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkVpnServer(final String apiIp, final String apiPort) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // IP first, then port. onTransact reads them back in this order.
                    data.writeString(apiIp);
                    data.writeString(apiPort);
                    boolean result = false;
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkVpnServer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkVpnServer(apiIp, apiPort);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No result is returned, but the call still waits for the reply so that readException
             * can surface a failure in the service.
             */
            @Override
            public void onNetworkConnected() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onNetworkConnected, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNetworkConnected();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkAndRetryReConnect() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkAndRetryReConnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().checkAndRetryReConnect();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation. Every query returns null or false, and the void calls do nothing.
     * asBinder returns null, so it has no Binder handle of its own.
     */
    class Default implements VpnManager {
        @Override
        public VpnInfoBean changeLocation(VpnInfoBean vpnInfoBean)
                throws RemoteException {
            return null;
        }

        @Override
        public VpnInfoBean changeMode() throws RemoteException {
            return null;
        }

        @Override
        public void checkAndRetryReConnect() throws RemoteException {
        }

        @Override
        public boolean checkVpnServer(String apiIp, String apiPort)
                throws RemoteException {
            return false;
        }

        @Override
        public VpnInfoBean connectVpn(VpnInfoBean vpnInfoBean)
                throws RemoteException {
            return null;
        }

        @Override
        public boolean disconnectVpn(VpnInfoBean vpnInfoBean)
                throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public HandshakeStatusBean getHandshakeStatus()
                throws RemoteException {
            return null;
        }

        @Override
        public VpnInfoBean getVpnStatus() throws RemoteException {
            return null;
        }

        @Override
        public boolean isVpnOk() throws RemoteException {
            return false;
        }

        @Override
        public void onNetworkConnected() throws RemoteException {
        }

        @Override
        public VpnInfoBean reConnectVpn(VpnInfoBean vpnInfoBean)
                throws RemoteException {
            return null;
        }
    }
}
