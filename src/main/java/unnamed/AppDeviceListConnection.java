/*
 * Handles the outcome of binding a device-list service. On success, the bound binder goes to a
 * WearDidTask on the adapter's executor, along with the same list callback. On failure, the
 * callback gets an internal error instead.
 */
package unnamed;

import android.os.IBinder;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;

/**
 * Once the health or wear app's service is bound, its device list is read off the main thread.
 */
public final class AppDeviceListConnection implements RealDeviceAdapter.ConnectCallback {
    public final RealDeviceAdapter adapter;
    public final DeviceAdapter.DeviceListCallback callback;
    public final String pkgName;

    public AppDeviceListConnection(RealDeviceAdapter adapter, DeviceAdapter.DeviceListCallback callback, String pkgName) {
        this.adapter = adapter;
        this.callback = callback;
        this.pkgName = pkgName;
    }

    @Override
    public void onConnected(RealDeviceAdapter.ConnectResult result, String status, IBinder iBinder) {
        if (result == RealDeviceAdapter.ConnectResult.OK) {
            adapter.executor.execute(new WearDidTask(adapter, pkgName, iBinder, callback));
        } else if (result != RealDeviceAdapter.ConnectResult.SERVICE_DISCONNECT) {
            // A failed connect, other than one to an already-bound service, also unbinds.
            // SERVICE_DISCONNECT is ignored here, so the callback hears nothing for it.
            if (result != RealDeviceAdapter.ConnectResult.SERVICE_ALREADY_CONNECT) {
                adapter.disconnectService();
            }
            callback.onResult(DeviceAdapter.DeviceListResult.E_INTERNAL_ERR, status, null);
        }
    }
}
