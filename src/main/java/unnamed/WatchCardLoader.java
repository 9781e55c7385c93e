/*
 * Deletes a card from a bracelet or watch in two asynchronous steps. First it asks the card
 * service for the wearable devices of the card's kind. Then, on the UI thread, it keeps those
 * matching the device id stored on the binder and, if exactly one is left, asks the service to
 * delete the card there. The delete's outcome goes to a DeleteWatchCardCallback built on a
 * WatchCardHost around the same CardViewBinder. On each failure path the binder's loading is
 * hidden and a long toast is shown.
 */
package unnamed;

import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.model.WearInfoModel;

import java.util.ArrayList;

import app.wallet.card.DeviceAdapter;

/**
 * Delete flow of a bracelet or watch card: finds the device the card is on in the wearable app's
 * device list and asks that app to delete the card.
 */
public final class WatchCardLoader implements Runnable {
    public final CardViewBinder.WatchCardHost host;
    public final ElecardMainActivity activity;

    public WatchCardLoader(CardViewBinder.WatchCardHost host, ElecardMainActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void run() {
        final CardViewBinder binder = host.binder;
        // Any type other than TYPE_BRACELET is handled as a watch, both for the device id and for
        // the service calls.
        final boolean bracelet = host.type == CardViewBinder.TYPE_BRACELET;
        final String did = bracelet ? binder.braceletDeviceId : binder.watchDeviceId;
        // Whatever thread the list result arrives on, the work below runs on the UI thread, where
        // the binder's loading view and the toasts are touched.
        DeviceAdapter.DeviceListCallback callback = (result, pkg, model) -> activity.runOnUiThread(() -> {
            EleCardSdk.i("ElecardMainActivity", "delete list devices: " + result + pkg + model);
            if (result != DeviceAdapter.DeviceListResult.OK) {
                binder.hideLoading();
                AppConfig.showToast(activity, R.string.internal_error, Toast.LENGTH_LONG);
                return;
            }
            ArrayList<WearInfoModel> devices = CardViewBinder.filterDevices(model == null ? null : model.getList(), host.type, did);
            // Both no match and several matches stop the delete, because the card cannot be tied
            // to one device.
            if (devices.size() != 1) {
                binder.hideLoading();
                AppConfig.showToast(activity, R.string.elecard_status_delete_hint, Toast.LENGTH_LONG);
                return;
            }
            DeleteWatchCardCallback deleteCallback = new DeleteWatchCardCallback(new WatchCardHost(binder));
            if (bracelet) {
                binder.cardService.deleteBraceletCard(devices.get(0).getDid(), deleteCallback);
            } else {
                binder.cardService.deleteWatchCard(devices.get(0).getDid(), deleteCallback);
            }
        });
        // The listing starts only after the callback exists. The same bracelet flag picks the
        // listing and the delete, so a bracelet card is never looked up among watches.
        if (bracelet) {
            binder.cardService.listBraceletDevices(callback);
        } else {
            binder.cardService.listWatchDevices(callback);
        }
    }
}
