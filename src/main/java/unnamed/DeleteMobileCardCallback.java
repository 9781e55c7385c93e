package unnamed;

import app.wallet.card.DeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;

/**
 * Ends a delete request: loading is dismissed and the user is told where to finish it.
 */
public final class DeleteMobileCardCallback implements DeviceAdapter.DeleteCallback {
    public final ElecardCardManager manager;

    public DeleteMobileCardCallback(ElecardCardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(DeviceAdapter.OpenResult result, String pkg) {
        EleCardSdk.i("ElecardMainActivity", "delete card: " + result + pkg);
        manager.dismissLoading();
        manager.showBindStatusToast(result, pkg);
    }
}
