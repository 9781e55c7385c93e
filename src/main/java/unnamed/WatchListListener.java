/*
 * Handles the result of listing watch devices. It dismisses the loading indicator, then on failure
 * shows the message and a status toast. On success it filters the worn devices through
 * ElecardCardManager.filterWearInfo with 2 and the manager's phone number. Exactly one match
 * starts a loading dialog and deletes that watch's card, with DeleteMobileCardCallback receiving
 * the outcome; zero or several matches show a hint only when a phone number is set.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;

import app.wallet.card.DeviceAdapter.DeviceListCallback;
import app.wallet.card.DeviceAdapter.DeviceListResult;

public final class WatchListListener implements DeviceListCallback {
  public final ElecardCardManager.MainActivityHost listener; public WatchListListener(
      ElecardCardManager.MainActivityHost listener) {
    this.listener = listener;
  }
  @Override public final void onResult(DeviceListResult result, String msg, WearResultModel model) {
    EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.listWatchDevices: " + result + msg + model);
    // Dismissed first on every result, so the loading state ends before any toast or new dialog
    // appears.
    listener.cardManager.dismissLoading();
    // Any result other than OK shows the returned message as a long toast, then lets the manager
    // show the status toast for that result.
    if (result != DeviceListResult.OK) {
      AppConfig.showToastText(listener.cardManager.activity, msg, Toast.LENGTH_LONG);
      ElecardCardManager.showCardStatusToast(listener.cardManager, result);
    } else {
      ElecardCardManager manager = listener.cardManager;
      ArrayList list = ElecardCardManager.filterWearInfo(manager, model, 2, manager.phoneNumber);
      if (list.size() == 1) {
        // exactly one matching watch: delete its card directly
        ElecardCardManager.showLoadingDialog(listener.cardManager, R.string.loading_tip);
        ElecardCardManager.cardService.deleteWatchCard(((WearInfoModel) list.get(0)).getDid(),
            new DeleteMobileCardCallback(listener.cardManager));
      } else if (!TextUtils.isEmpty(manager.phoneNumber)) {
        AppConfig.showToast(listener.cardManager.activity, R.string.elecard_status_delete_hint, Toast.LENGTH_LONG);
      }
    }
  }
}
