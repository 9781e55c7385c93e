/*
 * RealDeviceAdapter calls onConnected with the outcome of binding the status service, and this
 * class turns that outcome into one StatusCallback result. On OK the binder call runs on the
 * adapter's executor, then a single task on the adapter's mainHandler disconnects first and
 * reports second. A SERVICE_DISCONNECT outcome produces no result at all.
 */
package unnamed;

import android.os.IBinder;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;

/**
 * Once the wallet's status service is bound, its status code is read off the main thread and
 * reported on it; the service is then released.
 */
public final class StatusServiceConnection implements RealDeviceAdapter.ConnectCallback {
    public final RealDeviceAdapter adapter;
    public final DeviceAdapter.StatusCallback callback;

    public StatusServiceConnection(RealDeviceAdapter adapter, DeviceAdapter.StatusCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onConnected(RealDeviceAdapter.ConnectResult result, String status, IBinder iBinder) {
        if (result == RealDeviceAdapter.ConnectResult.OK) {
            adapter.executor.execute(() -> {
                DeviceAdapter.WalletStatus walletStatus = DeviceAdapter.WalletStatus.OK;
                // The callback receives -1 when getStatus throws, together with
                // E_WALLET_RPC_EXCEPTION.
                int code = -1;
                try {
                    code = new TsmStatusService.Stub.Proxy(iBinder).getStatus();
                } catch (Exception e) {
                    EleCardSdk.e("RealDeviceAdapter", "IMiTsmStatusService.getStatus err", e);
                    walletStatus = DeviceAdapter.WalletStatus.E_WALLET_RPC_EXCEPTION;
                }
                // These copies exist because the main-thread lambda can only capture effectively
                // final locals.
                final DeviceAdapter.WalletStatus finalStatus = walletStatus;
                final int finalCode = code;
                adapter.mainHandler.post(() -> {
                    adapter.disconnectService();
                    callback.onResult(finalStatus, "com.miui.dalmedor", finalCode);
                });
            });
        } else if (result != RealDeviceAdapter.ConnectResult.SERVICE_DISCONNECT) {
            // An already-connected outcome leaves the existing binding in place and every other
            // failure is torn down. Both report E_INTERNAL_ERR with the connect status text and
            // code -1.
            if (result != RealDeviceAdapter.ConnectResult.SERVICE_ALREADY_CONNECT) {
                adapter.disconnectService();
            }
            callback.onResult(DeviceAdapter.WalletStatus.E_INTERNAL_ERR, status, -1);
        }
    }
}
