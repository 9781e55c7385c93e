/*
 * Wraps a device-list callback for a wearable query. It logs each result and, on success, records
 * the wearable package as the adapter's target before forwarding the result.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;

import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.Objects;

public final class WearableListCallback implements DeviceAdapter.DeviceListCallback {
    public final DeviceAdapter.DeviceListCallback callback;
    public final RealDeviceAdapter adapter;

    public WearableListCallback(RealDeviceAdapter realDeviceAdapter, DeviceAdapter.DeviceListCallback cb) {
        this.adapter = realDeviceAdapter;
        this.callback = cb;
    }

    @Override
    public final void onResult(DeviceAdapter.DeviceListResult result, String msg, WearResultModel wearResultModel) {
        RealDeviceAdapter realDeviceAdapter = this.adapter;
        DeviceAdapter.DeviceListCallback callback = this.callback;
        // Throws NullPointerException at once if the callback was built without an adapter.
        Objects.requireNonNull(realDeviceAdapter);
        EleCardSdk.i("RealDeviceAdapter", "listDevices.listAppDevice MI_WEARABLE_PKG code:" + result + " message:" + msg + " model:" + wearResultModel);
        DeviceAdapter.DeviceListResult deviceListResult = DeviceAdapter.DeviceListResult.OK;
        // On OK the message is replaced with an empty string and the model is passed through. Any
        // other result forwards the original code and message with a null model and leaves the
        // target package unchanged.
        if (result == deviceListResult) {
            realDeviceAdapter.targetPackage = "com.xiaomi.wearable";
            callback.onResult(deviceListResult, "", wearResultModel);
            return;
        }
        callback.onResult(result, msg, null);
    }
}
