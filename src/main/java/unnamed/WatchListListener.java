package unnamed;

import android.text.TextUtils;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;

import app.wallet.card.DeviceListCallback;
import app.wallet.card.DeviceListResult;

public final class WatchListListener implements DeviceListCallback {
  public final ElecardCardManager.ManagerListener listener; public WatchListListener(
      ElecardCardManager.ManagerListener listener) {
    this.listener = listener;
  }
  @Override public final void onResult(DeviceListResult result, String msg, WearResultModel model) {
    EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.listWatchDevices: " + result + msg + model);
    // Loading is hidden before either branch.
    listener.this$0.hideLoading();
    if (result != DeviceListResult.OK) {
      // Failure shows the message and then the error state for the result.
      ToastUtils.showText(listener.this$0.context, msg, 1);
      ElecardCardManager.showError(listener.this$0, result);
    } else {
      ElecardCardManager manager = listener.this$0;
      ArrayList list = ElecardCardManager.filterDevices(manager, model, 2, manager.targetDeviceId);
      // Exactly one match deletes its card. Otherwise a hint appears only when a target device ID
      // is set, and nothing is shown without one.
      if (list.size() == 1) {
        // exactly one matching watch: delete its card directly
        ElecardCardManager.showLoading(listener.this$0, R.string.loading_tip);
        ElecardCardManager.deviceAdapter.deleteCard(((WearInfoModel) list.get(0)).getDid(),
            new DeleteCardCallback(listener));
      } else if (!TextUtils.isEmpty(listener.this$0.targetDeviceId)) {
        ToastUtils.showRes(listener.this$0.context, R.string.elecard_status_delete_hint, 1);
      }
    }
  }
}
