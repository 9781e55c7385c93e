/*
 * Declares a Binder interface with one method that returns an int status, together with a
 * client-side Proxy that makes the call over an IBinder. The proxy writes the interface token into
 * a request parcel and sends it with the first transaction code. It then rethrows any exception
 * the remote side reported and reads the int result.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TsmStatusService extends IInterface {

    int getStatus() throws RemoteException;

    /**
     * Abstract and extends Binder, so a concrete subclass has to supply getStatus and asBinder.
     */
    public abstract static class Stub extends Binder implements TsmStatusService {

        public static class Proxy implements TsmStatusService {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }


            @Override
            public int getStatus() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The interface token and the first transaction code must match what the remote
                    // side expects.
                    _data.writeInterfaceToken("com.miui.tsmclientsdk.IMiTsmStatusService");
                    // Flags of 0 make this a blocking two-way call that waits for the reply.
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }
    }
}
