/*
 * Opens a wearable card. It lists the bracelet or watch devices through the card service, then on
 * the UI thread reports a failure, opens the only matching device, or lets the user pick one from
 * a dialog. Loading is hidden on every path that stops or waits for the user, and shown again once
 * a choice is made.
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
 * Open flow of a bracelet or watch card: pulls the wearable app's device list; one device of the
 * type is opened at once, several are offered in a list.
 */
public final class PullDeviceListAction implements Runnable {
    public final CardViewBinder.PresenterBinding binding;
    public final ElecardMainActivity activity;

    public PullDeviceListAction(CardViewBinder.PresenterBinding binding, ElecardMainActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void run() {
        final CardViewBinder binder = binding.cardViewBinder;
        // Every answer is handled on the UI thread, where the loading view, toasts and dialog are
        // touched.
        DeviceAdapter.DeviceListCallback callback = (result, pkg, model) -> activity.runOnUiThread(() -> {
            EleCardSdk.i("ElecardMainActivity", "open list devices: " + result + pkg + model);
            if (result != DeviceAdapter.DeviceListResult.OK) {
                binder.hideLoading();
                AppConfig.showToast(activity, result == DeviceAdapter.DeviceListResult.E_NO_MIHEALTH
                        ? R.string.mihealth_no_exist : R.string.internal_error, Toast.LENGTH_LONG);
                return;
            }
            ArrayList<WearInfoModel> devices = CardViewBinder.filterDevices(model == null ? null : model.getList(), binding.type, null);
            if (devices.isEmpty()) {
                binder.hideLoading();
                AppConfig.showToast(activity, R.string.toast_miui_no_bracelet_list, Toast.LENGTH_LONG);
            } else if (devices.size() == 1) {
                open(binder, devices.get(0));
            } else {
                binder.hideLoading();
                WearListDialog dialog = new WearListDialog(activity, devices);
                // Picking a device shows loading again before opening, since it was hidden when
                // the list appeared.
                dialog.callback = info -> {
                    binder.showLoading(R.string.loading_tip);
                    open(binder, info);
                };
                dialog.show();
            }
        });
        // Any type other than TYPE_BRACELET is treated as a watch, both for listing and, in open,
        // for the key W.
        if (binding.type == CardViewBinder.TYPE_BRACELET) {
            binder.cardService.listBraceletDevices(callback);
        } else {
            binder.cardService.listWatchDevices(callback);
        }
    }

    /** The card token names the owner, the device type, the model and the device. */
    private void open(CardViewBinder binder, WearInfoModel info) {
        String key = binding.type == CardViewBinder.TYPE_BRACELET ? "B" : "W";
        // E.g. token t, a bracelet of model m1 and did 42 give t_B_m1_42.
        String token = activity.mOriginalToken + "_" + key + "_" + info.getModel() + "_" + info.getDid();
        if (binding.type == CardViewBinder.TYPE_BRACELET) {
            binder.cardService.openBraceletCard(token, binder::handleDeleteResult);
        } else {
            binder.cardService.openWatchCard(token, binder::handleDeleteResult);
        }
    }
}
