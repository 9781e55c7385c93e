/*
 * Handles the answer to a watch device listing when a card is to be opened on a watch. It keeps
 * the watches among the listed wearables and then, by how many there are, asks the user to bind
 * one, opens the card on the only one, or lets the user choose in a WearListDialog. All work goes
 * through the ElecardCardManager held by host.
 */
package unnamed;

import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;

import app.wallet.card.DeviceAdapter;

/**
 * Watch open flow of the old screen: one watch gets the card at once, several are offered in a
 * list.
 */
public final class WatchListCallback implements DeviceAdapter.DeviceListCallback {
    public final ElecardCardManager.MainActivityHost host;

    public WatchListCallback(ElecardCardManager.MainActivityHost host) {
        this.host = host;
    }

    @Override
    public void onResult(DeviceAdapter.DeviceListResult result, String msg, WearResultModel model) {
        final ElecardCardManager manager = host.cardManager;
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.listWatchDevices: " + result + msg + model);
        if (result != DeviceAdapter.DeviceListResult.OK) {
            manager.dismissLoading();
            ElecardCardManager.showCardStatusToast(manager, result);
            return;
        }
        // The filter is given a null id, so no single stored device narrows the list.
        ArrayList<WearInfoModel> watches = ElecardCardManager.filterWearInfo(manager, model, 2, null);
        if (watches.isEmpty()) {
            manager.dismissLoading();
            AppConfig.showToast(manager.activity, R.string.bind_mihealth_tip, Toast.LENGTH_LONG);
        } else if (watches.size() == 1) {
            ElecardCardManager.modifyWatchCardStatus(manager, watches.get(0).getModel(), watches.get(0).getDid());
        } else {
            // Loading ends before the choice is offered. The pick then runs the same
            // modifyWatchCardStatus as the single-watch branch, using the chosen watch's model and
            // did.
            manager.dismissLoading();
            WearListDialog dialog = new WearListDialog(manager.activity, watches);
            dialog.callback = info -> ElecardCardManager.modifyWatchCardStatus(manager, info.getModel(), info.getDid());
            dialog.show();
        }
    }
}
