/*
 * Defines a Binder interface for registering plugin-update listeners and for asking about one
 * package's status, status description and download progress, together with the Stub and Proxy
 * that carry each call between processes. A client turns a service's IBinder into this interface
 * with Stub.asInterface. For a binder in another process, each Proxy method writes the interface
 * token and its arguments into a Parcel, transacts with the method's code, and reads back any
 * exception and the result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the reply. Both sides must keep
 * the transaction codes and the argument order identical.
 */
package com.mi.oa.pluginDeal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
/**
 * The interface PluginUpdateService binds out: listeners and per-package status queries (AIDL).
 */
public interface PluginUpdateManager extends IInterface {
    /**
     * Sends one value of each primitive kind plus a string and returns nothing; the Proxy writes
     * them in this parameter order and onTransact reads them back in the same order.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    /**
     * The listener travels as a Binder, so the service receives a proxy to the caller's object; a
     * null listener is sent as a null binder.
     */
    void registerUpdateListener(PluginUpdateListener listener) throws RemoteException;

    void unRegisterUpdateListener(PluginUpdateListener listener) throws RemoteException;

    /**
     * In the Proxy, any exception the service wrote into the reply is rethrown before the returned
     * string is read.
     */
    String getPluginStatus(String packageName) throws RemoteException;

    String getPluginStatusDesc(String packageName) throws RemoteException;

    /**
     * The progress value crosses the process boundary as a plain int written by writeInt and read
     * by readInt.
     */
    int getDownloadProgress(String packageName) throws RemoteException;

    /**
     * Service-side base class: a Binder that decodes incoming transactions and dispatches them to
     * the abstract interface methods a subclass implements.
     */
    abstract class Stub extends Binder implements PluginUpdateManager {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; if the two processes use different strings, every call is refused.
         */
        private static final String DESCRIPTOR = "com.mi.oa.pluginDeal.PluginUpdateManager";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order; Proxy and Stub must
         * agree on them, so inserting a method in the middle shifts every later code.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerUpdateListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterUpdateListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPluginStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPluginStatusDesc = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // hand it back directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, and otherwise a Proxy that marshals each call.
         */
        public static PluginUpdateManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // instanceof is also false for a null lookup result, so a binder from another process
            // falls through to the Proxy.
            if (iin instanceof PluginUpdateManager) {
                return (PluginUpdateManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder serves; it is answered with
            // the descriptor before the switch and without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_basicTypes: {
                    // Throws when the caller's token differs from DESCRIPTOR, before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _anInt = data.readInt();
                    long _aLong = data.readLong();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    boolean _aBoolean = data.readInt() != 0;
                    float _aFloat = data.readFloat();
                    double _aDouble = data.readDouble();
                    String _aString = data.readString();
                    this.basicTypes(_anInt, _aLong, _aBoolean, _aFloat, _aDouble, _aString);
                    // Writes the no-exception marker that the Proxy's readException expects at the
                    // start of every reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerUpdateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener's own asInterface turns the received binder into null, the
                    // local object, or a proxy back to the caller.
                    PluginUpdateListener _listener = PluginUpdateListener.Stub.asInterface(data.readStrongBinder());
                    this.registerUpdateListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterUpdateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginUpdateListener _listener = PluginUpdateListener.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterUpdateListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPluginStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    // The result is written after the no-exception marker, in the same order the
                    // Proxy reads them.
                    String _result = this.getPluginStatus(_packageName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPluginStatusDesc: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _result = this.getPluginStatusDesc(_packageName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _result = this.getDownloadProgress(_packageName);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    // Codes not handled here fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PluginUpdateManager {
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
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make a synchronous call: transact returns only after the service's
                    // onTransact has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows, as a local exception, any exception the service wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerUpdateListener(PluginUpdateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder, which the Stub's asInterface
                    // turns back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerUpdateListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterUpdateListener(PluginUpdateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unRegisterUpdateListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPluginStatus(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside the try so it can be returned after the parcels are recycled in
                // finally.
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getPluginStatus, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply starts with the exception
                    // marker.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPluginStatusDesc(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getPluginStatusDesc, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDownloadProgress(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getDownloadProgress, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
