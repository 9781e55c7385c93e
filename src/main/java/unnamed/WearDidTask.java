/*
 * Asks a wearable service over Binder for its device id data, parses the JSON reply and hands the
 * outcome back on the main thread. The package name picks which of two service interfaces is
 * queried. A local implementation is used when the binder offers one, otherwise a Proxy that sends
 * the call across processes. Caught failures set a result code and message instead of throwing,
 * and parsing runs only while the code is still OK. The outcome goes to a DeviceListResultTask
 * posted to the host's main handler, with a null model when the call or the parse fails.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearResultModel;

public final class WearDidTask implements Runnable {

    public final RealDeviceAdapter host;
    public final String pkgName;
    public final IBinder binder;
    public final DeviceAdapter.DeviceListCallback callback;

    public WearDidTask(RealDeviceAdapter host, String pkgName, IBinder binder, DeviceAdapter.DeviceListCallback callback) {
        this.host = host;
        this.pkgName = pkgName;
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts as OK; only a caught failure changes it, and only OK lets the reply be parsed
        // below.
        DeviceAdapter.DeviceListResult retcode = DeviceAdapter.DeviceListResult.OK;
        String resultMsg = "";
        String result = "";
        // Stays null unless parsing succeeds, so a failure sends a null model.
        WearResultModel resultModel = null;
        if ("com.mi.health".equals(pkgName)) {
            int transactionCode = HealthMierService.Stub.TRANSACTION_getWearDid;
            HealthMierService healthMierService;
            // A null binder leaves the service null, so the call below throws
            // NullPointerException.
            if (binder == null) {
                healthMierService = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.mi.health.nfc.opensdk.IXMWearMierService");
                // queryLocalInterface returns an object only when the service lives in this
                // process; otherwise a Proxy forwards calls over the binder.
                if (iInterface == null || !(iInterface instanceof HealthMierService)) {
                    healthMierService = new HealthMierService.Stub.Proxy(binder);
                } else {
                    healthMierService = (HealthMierService) iInterface;
                }
            }
            try {
                result = healthMierService.getWearDid();
            } catch (NullPointerException e) {
                EleCardSdk.e("RealDeviceAdapter", "com.mi.health.nfc.opensdk.IXMWearMierService.getWearDid() NullPointerException: ", e);
                result = "{\"resultCode\":0,\"list\":[],\"resultMsg\":\"success\"}";
            } catch (Exception e) {
                EleCardSdk.e("RealDeviceAdapter", "com.mi.health.nfc.opensdk.IXMWearMierService.getWearDid() err", e);
                retcode = DeviceAdapter.DeviceListResult.E_HEALTH_RPC_EXCEPTION;
                resultMsg = e.getMessage();
            }
        } else if ("".equals(pkgName)) {
            int transactionCode = WearMierService.Stub.TRANSACTION_getWearDid;
            WearMierService mierService;
            if (binder == null) {
                mierService = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.xiaomi.wearable.nfc.opensdk.IXMWearMierService");
                if (iInterface == null || !(iInterface instanceof WearMierService)) {
                    mierService = new WearMierService.Stub.Proxy(binder);
                } else {
                    mierService = (WearMierService) iInterface;
                }
            }
            try {
                result = mierService.getWearDid();
            } catch (Exception e) {
                EleCardSdk.e("RealDeviceAdapter", "com.xiaomi.wearable.nfc.opensdk.IXMWearMierService.getWearDid() err", e);
                retcode = DeviceAdapter.DeviceListResult.E_WEAR_RPC_EXCEPTION;
                resultMsg = e.getMessage();
            }
        }
        EleCardSdk.i("RealDeviceAdapter", "listAppDevice getWearDid result:" + result + " retcode:" + retcode + " resultMsg:" + resultMsg);
        if (retcode == DeviceAdapter.DeviceListResult.OK) {
            try {
                Gson json = new Gson();
                // Gson returns null for an empty string, so a package name matching neither branch
                // gives OK with a null model.
                resultModel = json.fromJson(result, WearResultModel.class);
            } catch (JsonSyntaxException e) {
                EleCardSdk.e("RealDeviceAdapter", "listAppDevice Exception pkgName:" + pkgName, e);
                retcode = DeviceAdapter.DeviceListResult.E_PARSE_ERR;
                resultMsg = e.getMessage();
            }
        }
        // Posting hands the result to the main thread, whatever thread ran this task.
        host.mainHandler.post(new DeviceListResultTask(host, callback, retcode, resultMsg, resultModel));
    }
}
