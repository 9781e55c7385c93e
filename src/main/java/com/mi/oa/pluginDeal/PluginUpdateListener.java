/*
 * Defines a binder interface whose methods report one plugin package's download and install steps
 * across processes. The Stub is the receiving side: an implementation extends it, and onTransact
 * reads each call's arguments from a Parcel and invokes the matching method. The Proxy is the
 * sending side: asInterface wraps a remote IBinder in it, and each method writes the token and
 * arguments, makes a blocking transact call and rethrows any remote exception. Both sides must
 * agree on the descriptor, the transaction codes and the order of arguments in the Parcel.
 */
package com.mi.oa.pluginDeal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
/**
 * Callback from PluginUpdateService to its clients about one plugin package's download and install steps (AIDL).
 */
public interface PluginUpdateListener extends IInterface {
    /**
     * Carries one value of each basic Parcel type plus a string; nothing in the shown code ties it
     * to the update steps.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void waitingForDownload(String packageName) throws RemoteException;

    /**
     * progress is passed through unchanged; its range is set by whoever calls it.
     */
    void downLoading(String packageName, int progress) throws RemoteException;

    void downloadError(String packageName) throws RemoteException;

    void downloadCancel(String packageName) throws RemoteException;

    void waitingForInstall(String packageName) throws RemoteException;

    void installing(String packageName) throws RemoteException;

    void installSuccess(String packageName) throws RemoteException;

    void installFailed(String packageName) throws RemoteException;

    /**
     * Abstract because the listener methods are left to the implementation; it provides only the
     * binder plumbing.
     */
    abstract class Stub extends Binder implements PluginUpdateListener {
        /**
         * Identifies the interface in every Parcel and in local lookups; both processes must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.mi.oa.pluginDeal.PluginUpdateListener";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and Stub and Proxy
         * share these constants. Renumbering them would make a peer built with the old numbers run
         * the wrong method.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_waitingForDownload = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downLoading = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_downloadError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_downloadCancel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_waitingForInstall = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_installing = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_installSuccess = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_installFailed = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface returns it when
            // caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself for a local binder; otherwise it
         * returns a Proxy that forwards calls over the binder.
         */
        public static PluginUpdateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PluginUpdateListener) {
                return (PluginUpdateListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder handed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with the interface name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_basicTypes: {
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // a SecurityException if it names another interface.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order the Proxy wrote them; any other
                    // order would mix up the values.
                    int _anInt = data.readInt();
                    long _aLong = data.readLong();
                    // The boolean travels as an int, 1 for true and 0 for false, matching the
                    // Proxy's write.
                    boolean _aBoolean = data.readInt() != 0;
                    float _aFloat = data.readFloat();
                    double _aDouble = data.readDouble();
                    String _aString = data.readString();
                    this.basicTypes(_anInt, _aLong, _aBoolean, _aFloat, _aDouble, _aString);
                    // Marks the reply as successful, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_waitingForDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.waitingForDownload(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downLoading: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    // The package name comes before the progress, as in Proxy.downLoading.
                    int _progress = data.readInt();
                    this.downLoading(_packageName, _progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.downloadError(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.downloadCancel(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_waitingForInstall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.waitingForInstall(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installing: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.installing(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.installSuccess(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    this.installFailed(_packageName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PluginUpdateListener {
            /**
             * The remote binder every call is sent through; asBinder returns it so the proxy can
             * be passed on or compared.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, also when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Written first so the Stub's enforceInterface can check it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make a two-way call: the thread waits until the other side has run
                    // the method and written its reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows an exception the other side wrote into the reply; after
                    // writeNoException, it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void waitingForDownload(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Sent with the waitingForDownload code, so the Stub reads exactly one string
                    // for it.
                    mRemote.transact(Stub.TRANSACTION_waitingForDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downLoading(String packageName, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Written after the package name, matching the order the Stub reads.
                    _data.writeInt(progress);
                    mRemote.transact(Stub.TRANSACTION_downLoading, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadError(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Uses the same one-string layout as the other package-only calls; only the
                    // transaction code tells them apart.
                    mRemote.transact(Stub.TRANSACTION_downloadError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadCancel(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A cancel report travels like an error report, differing only in its code.
                    mRemote.transact(Stub.TRANSACTION_downloadCancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void waitingForInstall(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Blocks like every call here until the listener's waitingForInstall has
                    // returned on the other side.
                    mRemote.transact(Stub.TRANSACTION_waitingForInstall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void installing(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The Stub reads one string for this code and passes it to installing.
                    mRemote.transact(Stub.TRANSACTION_installing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void installSuccess(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A failure on the other side reaches the caller as a RemoteException or as an
                    // exception rethrown by readException.
                    mRemote.transact(Stub.TRANSACTION_installSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void installFailed(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Like every call here, this blocks the calling thread until the remote method
                    // returns, so calling it from the main thread waits on the other process.
                    mRemote.transact(Stub.TRANSACTION_installFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
