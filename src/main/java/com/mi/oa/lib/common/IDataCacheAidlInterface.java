/*
 * The Java that the AIDL tool generates for IDataCacheAidlInterface.aidl:
 *
 * interface IDataCacheAidlInterface {
 *     String SOP_getData(String key);
 *     String ACDAILY_getData(String lifnr, String custName, String custCode, String startDate);
 *     void refreshConfig();
 *     String REPORT_getLifnr();
 *     String REPORT_getDailyData(String lifnr, String date);
 * }
 */
package com.mi.oa.lib.common;

/**
 * Data cache of the BI plugins, served by DataCacheService across processes.
 */
public interface IDataCacheAidlInterface extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.mi.oa.lib.common.IDataCacheAidlInterface {
        /**
         * Interface token. Each proxy call writes it first and each Stub case checks it with
         * enforceInterface; both sides must use the same string, or enforceInterface throws a
         * SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.mi.oa.lib.common.IDataCacheAidlInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mi.oa.lib.common.IDataCacheAidlInterface interface,
         * generating a proxy if needed.
         */
        public static com.mi.oa.lib.common.IDataCacheAidlInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check the result before they use it.
            if ((obj == null)) {
                return null;
            }
            // In the same process queryLocalInterface returns the registered Stub, and calls go
            // straight to it with no parceling. From another process it returns null and a Proxy
            // wraps the binder instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.mi.oa.lib.common.IDataCacheAidlInterface))) {
                return ((com.mi.oa.lib.common.IDataCacheAidlInterface) iin);
            }
            return new com.mi.oa.lib.common.IDataCacheAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Dispatches by transaction code. Each case reads the arguments in the same order the
            // matching Proxy method wrote them, calls the implementation, then writes the
            // no-exception header followed by any result.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered without an
                // interface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_SOP_getData: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.SOP_getData(_arg0);
                    // The header must come before the result because the proxy's readException
                    // consumes it before reading the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_ACDAILY_getData: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    // The arguments pass through in the order lifnr, custName, custCode,
                    // startDate, matching the writes in Proxy.ACDAILY_getData.
                    java.lang.String _result = this.ACDAILY_getData(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_refreshConfig: {
                    data.enforceInterface(descriptor);
                    // This call has no arguments and no result. The reply still carries the header
                    // because the proxy makes a two-way call (flags 0) and reads it.
                    this.refreshConfig();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_REPORT_getLifnr: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.REPORT_getLifnr();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_REPORT_getDailyData: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _result = this.REPORT_getDailyData(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Unknown codes go to Binder's default handling, which returns false for codes it
                // does not recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method packs its arguments into a
         * Parcel, makes a blocking transact and unpacks the reply.
         */
        private static class Proxy implements com.mi.oa.lib.common.IDataCacheAidlInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Hands back the wrapped remote binder rather than the proxy itself.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String SOP_getData(java.lang.String key) throws android.os.RemoteException {
                // Both Parcels come from the framework's pool and are recycled in the finally
                // block, even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Flags 0 make this a two-way call: the calling thread waits until the
                    // service's onTransact has run, so a call from the main thread blocks that
                    // thread for the whole lookup.
                    mRemote.transact(Stub.TRANSACTION_SOP_getData, _data, _reply, 0);
                    // Rethrows any exception the service side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // May be null when the service returned null, since writeString and readString
                // carry null through.
                return _result;
            }

            @Override
            public java.lang.String ACDAILY_getData(java.lang.String lifnr, java.lang.String custName, java.lang.String custCode, java.lang.String startDate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(lifnr);
                    _data.writeString(custName);
                    _data.writeString(custCode);
                    _data.writeString(startDate);
                    mRemote.transact(Stub.TRANSACTION_ACDAILY_getData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void refreshConfig() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String REPORT_getLifnr() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_REPORT_getLifnr, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String REPORT_getDailyData(java.lang.String lifnr, java.lang.String date) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(lifnr);
                    _data.writeString(date);
                    mRemote.transact(Stub.TRANSACTION_REPORT_getDailyData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are numbered by declaration order from FIRST_CALL_TRANSACTION. Reordering or
         * inserting methods changes them, so client and service must be built from the same
         * interface or calls reach the wrong method.
         */
        static final int TRANSACTION_SOP_getData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_ACDAILY_getData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_refreshConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_REPORT_getLifnr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_REPORT_getDailyData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * Implemented by the service. It is called directly in-process, or through Proxy across
     * processes, where it throws RemoteException if the service process has died.
     */
    public java.lang.String SOP_getData(java.lang.String key) throws android.os.RemoteException;

    public java.lang.String ACDAILY_getData(java.lang.String lifnr, java.lang.String custName, java.lang.String custCode, java.lang.String startDate) throws android.os.RemoteException;

    /**
     * Carries no data either way, but a remote caller still blocks until the service has finished.
     */
    public void refreshConfig() throws android.os.RemoteException;

    public java.lang.String REPORT_getLifnr() throws android.os.RemoteException;

    /**
     * Takes lifnr and then date, the order in which onTransact reads them.
     */
    public java.lang.String REPORT_getDailyData(java.lang.String lifnr, java.lang.String date) throws android.os.RemoteException;
}
