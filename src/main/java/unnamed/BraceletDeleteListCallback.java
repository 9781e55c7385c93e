/*
 * Handles the result of listing bracelet devices and deletes a card when exactly one matching
 * bracelet is found. For every result it logs, closes the loading indicator and shows a status
 * toast. Only an OK result goes on to filter the returned wear info against the manager's bracelet
 * id. A single match opens a new loading dialog and passes that device's id to the card service,
 * together with a BraceletDeleteCallback built on the same host, so the delete result reaches the
 * same manager.
 */
package unnamed;

import com.mi.elecard.R;
import android.text.TextUtils;
import android.widget.Toast;

import app.wallet.card.DeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.ElecardCardManager.MainActivityHost;

public final class BraceletDeleteListCallback implements DeviceAdapter.DeviceListCallback {
    public final MainActivityHost owner;

    @Override // app.wallet.card.DeviceAdapter.DeviceListCallback
    public final void onResult(DeviceAdapter.DeviceListResult result, String msg, WearResultModel wearResultModel) {
        MainActivityHost host = this.owner;
        Objects.requireNonNull(host);
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.listBraceletDevices: " + result + msg + wearResultModel);
        host.cardManager.dismissLoading();
        ElecardCardManager.showCardStatusToast(host.cardManager, result);
        if (result == DeviceAdapter.DeviceListResult.OK) {
            ElecardCardManager cardManager = host.cardManager;
            ArrayList<WearInfoModel> filterWearInfo = ElecardCardManager.filterWearInfo(cardManager, wearResultModel, 1, cardManager.braceletId);
            // Only an exact single match is deleted. With zero or several matches, the else branch
            // shows the delete hint only when a bracelet id is set, so an empty id ends without
            // any further message.
            if (filterWearInfo.size() == 1) {
                ElecardCardManager.showLoadingDialog(host.cardManager, R.string.loading_tip);
                ElecardCardManager.cardService.deleteWatchCard(filterWearInfo.get(0).getDid(), new BraceletDeleteCallback(host));
            } else if (!TextUtils.isEmpty(host.cardManager.braceletId)) {
                AppConfig.showToast(host.cardManager.activity, R.string.elecard_status_delete_hint, Toast.LENGTH_LONG);
            }
        }
    }

    public BraceletDeleteListCallback(MainActivityHost mainActivityHost) {
        this.owner = mainActivityHost;
    }
}
