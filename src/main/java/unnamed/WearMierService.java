/*
 * Binder interface with a single call returning a string, plus a Stub holding a transaction code
 * and a Proxy that marshals the call to a remote IBinder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * getWearDid
 */
public interface WearMierService extends IInterface {
    String getWearDid() throws RemoteException;

    abstract class Stub extends Binder implements WearMierService {

        public static final int TRANSACTION_getWearDid = 0;

        public static class Proxy implements WearMierService {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getWearDid() throws RemoteException {
                String result;
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side check that the call is meant for this
                    // interface.
                    data.writeInterfaceToken("com.xiaomi.wearable.nfc.opensdk.IXMWearMierService");
                    if (!this.remote.transact(1, data, reply, 0)) { // 查看源码知道处理函数不存在时本transact返回的是false
                        int transactionCode = Stub.TRANSACTION_getWearDid;
                    }
                    // Rethrows any exception the remote side wrote into the reply before the
                    // string is read.
                    reply.readException();
                    result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so callers reach the same remote object the Proxy
                // calls.
                return this.remote;
            }
        }
    }
}
