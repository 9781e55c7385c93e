/*
 * Finishes a bracelet card delete. It logs the result with the package that reported it, closes
 * the card manager's loading dialog, and shows the bind-status toast for that result.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;

/**
 * Ends a bracelet card delete handed to the wearable app.
 */
public final class BraceletDeleteCallback implements DeviceAdapter.DeleteCallback {
    public final ElecardCardManager.MainActivityHost host;

    public BraceletDeleteCallback(ElecardCardManager.MainActivityHost host) {
        this.host = host;
    }

    @Override
    public void onResult(DeviceAdapter.OpenResult result, String pkg) {
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.deleteBraceletCard: " + result + pkg);
        host.cardManager.dismissLoading();
        host.cardManager.showBindStatusToast(result, pkg);
    }
}
