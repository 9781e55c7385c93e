/*
 * Wraps a device-list callback for the health-app query and logs every answer. Only an OK result
 * sets the adapter's target package, and then the answer is passed on with an empty message. Any
 * other result is passed on with its own message and no device model.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearResultModel;

/**
 * The health app's device list: on success later open and delete intents go to the health app.
 */
public final class MiHealthDeviceListConnection implements DeviceAdapter.DeviceListCallback {
    public final DeviceAdapter.DeviceListCallback callback;
    public final RealDeviceAdapter adapter;

    public MiHealthDeviceListConnection(RealDeviceAdapter realDeviceAdapter, DeviceAdapter.DeviceListCallback cb) {
        this.adapter = realDeviceAdapter;
        this.callback = cb;
    }

    @Override
    public void onResult(DeviceAdapter.DeviceListResult result, String msg, WearResultModel wearResultModel) {
        EleCardSdk.i("RealDeviceAdapter", "listDevices.listAppDevice MI_HEALTH_PKG code:" + result + " message:" + msg + " model:" + wearResultModel);
        if (result == DeviceAdapter.DeviceListResult.OK) {
            // Set before the callback runs, so anything the callback then does with the adapter
            // already sees this package.
            adapter.targetPackage = "com.mi.health";
            callback.onResult(result, "", wearResultModel);
            return;
        }
        callback.onResult(result, msg, null);
    }
}
