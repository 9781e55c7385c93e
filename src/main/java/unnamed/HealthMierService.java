/*
 * Client side of a binder interface with one call that returns a string. Proxy wraps a remote
 * IBinder and turns getWearDid into a transaction: it writes the interface token, sends the
 * request, rethrows any remote exception and reads the string reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The health app's wearable service (AIDL client): getWearDid returns its paired wearables as JSON.
 */
public interface HealthMierService extends IInterface {
    String getWearDid() throws RemoteException;

    abstract class Stub extends Binder implements HealthMierService {
        public static final int TRANSACTION_getWearDid = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements HealthMierService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getWearDid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the remote side enforces, or the call is
                    // rejected there.
                    data.writeInterfaceToken("com.mi.health.nfc.opensdk.IXMWearMierService");
                    // Flag 0 makes the call synchronous, so it blocks until the remote side
                    // replies.
                    remote.transact(TRANSACTION_getWearDid, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
