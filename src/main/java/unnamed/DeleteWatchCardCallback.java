/*
 * Receives the result of deleting a watch card, logs it, hides the manager's loading indicator and
 * then passes the result and package on to the manager's delete handler. Hiding comes first, so
 * the indicator is already gone when the handler shows anything.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;
import com.mi.oa.elecard.EleCardSdk;

import java.util.Objects;

public final class DeleteWatchCardCallback implements DeviceAdapter.DeleteCallback {
    public final WatchCardHost owner;

    @Override
    public final void onResult(DeviceAdapter.OpenResult openResult, String pkg) {
        WatchCardHost host = this.owner;
        Objects.requireNonNull(host);
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.deleteWatchCard: " + openResult + pkg);
        host.manager.hideLoading();
        host.manager.handleDeleteResult(openResult, pkg);
    }

    public DeleteWatchCardCallback(WatchCardHost watchCardHost) {
        this.owner = watchCardHost;
    }
}
