/*
 * Carries a device-list outcome so it can be delivered later as one posted step; every field is
 * fixed at construction and read only by run.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;
import com.mi.oa.elecard.model.WearResultModel;

/**
 * On the main thread: releases the bound service and hands the device list to the caller.
 */
public final class DeviceListResultTask implements Runnable {
    public final RealDeviceAdapter adapter;
    public final DeviceAdapter.DeviceListCallback callback;
    public final DeviceAdapter.DeviceListResult result;
    public final String message;
    public final WearResultModel model;

    public DeviceListResultTask(RealDeviceAdapter adapter, DeviceAdapter.DeviceListCallback callback,
                                DeviceAdapter.DeviceListResult result, String message, WearResultModel model) {
        this.adapter = adapter;
        this.callback = callback;
        this.result = result;
        this.message = message;
        this.model = model;
    }

    @Override
    public void run() {
        // The adapter's service is disconnected before the caller hears the result, so the
        // callback runs with the binding already released.
        adapter.disconnectService();
        callback.onResult(result, message, model);
    }
}
