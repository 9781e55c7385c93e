/*
 * Handles the result of listing bracelet devices for the card manager held by the host. A failed
 * listing dismisses the loading indicator and shows a status toast. A successful one filters the
 * wear info, and the number of devices left picks the next step. No devices shows a no-bracelet
 * toast, one device has its card status changed directly, and several open a selection dialog
 * whose callback takes over.
 */
package unnamed;

import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;
import java.util.Objects;

import app.wallet.card.DeviceAdapter.DeviceListCallback;
import app.wallet.card.DeviceAdapter.DeviceListResult;

public final class BraceletListCallback implements DeviceListCallback {
    public final ElecardCardManager.MainActivityHost host;

    @Override
    public final void onResult(DeviceListResult deviceListResult, String msg, WearResultModel wearResultModel) {
        ElecardCardManager.MainActivityHost mainActivityHost = this.host;
        Objects.requireNonNull(mainActivityHost);
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.listBraceletDevices: " + deviceListResult + msg + wearResultModel);
        // Any result other than OK ends the flow here.
        if (deviceListResult != DeviceListResult.OK) {
            mainActivityHost.cardManager.dismissLoading();
            ElecardCardManager.showCardStatusToast(mainActivityHost.cardManager, deviceListResult);
            return;
        }
        // Only the size of the filtered list decides which branch runs below.
        ArrayList filterWearInfo = ElecardCardManager.filterWearInfo(mainActivityHost.cardManager, wearResultModel, 1, null);
        if (filterWearInfo.size() == 0) {
            mainActivityHost.cardManager.dismissLoading();
            AppConfig.showToast(mainActivityHost.cardManager.activity, R.string.toast_miui_no_bracelet_list, Toast.LENGTH_LONG);
        } else if (filterWearInfo.size() == 1) {
            WearInfoModel wearInfoModel = (WearInfoModel) filterWearInfo.get(0);
            // With exactly one device no choice is needed, so its model and device id go straight
            // to modifyBraceletCardStatus.
            ElecardCardManager.modifyBraceletCardStatus(mainActivityHost.cardManager, wearInfoModel.getModel(), wearInfoModel.getDid());
        } else {
            WearListDialog wearListDialog = new WearListDialog(mainActivityHost.cardManager.activity, filterWearInfo);
            // The dialog callback gets the same host, so the user's pick is handled against the
            // same card manager.
            wearListDialog.callback = new BraceletDialogCallback(mainActivityHost);
            wearListDialog.show();
        }
    }

    public BraceletListCallback(ElecardCardManager.MainActivityHost mainActivityHost) {
        this.host = mainActivityHost;
    }
}
