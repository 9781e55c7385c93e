package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mi.oa.elecard.EleCardSdk;

import app.wallet.card.DeviceAdapter;

/**
 * Fake-mode device adapter: the wallet, health and wear apps are simulated by ThirdPartyActivity,
 * and the paired wearables are those WearDeviceManager holds. Results arrive on the main thread,
 * as from the real apps.
 */
public class DeleteCardContext extends HealthAppBridge implements DeviceAdapter {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeleteCardContext(Context context) {
        super(context);
    }

    @Override
    public void listBraceletDevices(DeviceListCallback cb) {
        handler.post(() -> cb.onResult(DeviceListResult.OK, "com.mi.health", WearDeviceManager.instance.getDevicesByType(1)));
    }

    @Override
    public void listWatchDevices(DeviceListCallback cb) {
        handler.post(() -> cb.onResult(DeviceListResult.OK, "com.mi.health", WearDeviceManager.instance.getDevicesByType(2)));
    }

    @Override
    public void getStatus(StatusCallback cb) {
        handler.post(new SuccessNotifier(this, cb));
    }

    @Override
    public void openMobileCard(String token, OpenCallback cb) {
        handler.post(new IssueCardTask(this, token, cb));
    }

    @Override
    public void openWatchCard(String token, OpenCallback cb) {
        handler.post(new IssueCardTask(this, token, cb));
    }

    @Override
    public void openBraceletCard(String token, OpenCallback cb) {
        handler.post(new IssueCardTask(this, token, cb));
    }

    @Override
    public void deleteMobileCard(String deviceId, DeleteCallback cb) {
        cb.onResult(OpenResult.E_OP_IN_WALLET, "");
    }

    @Override
    public void deleteWatchCard(String deviceId, DeleteCallback cb) {
        handler.post(new OpenDeleteCardTask(this, deviceId, cb));
    }

    @Override
    public void deleteBraceletCard(String deviceId, DeleteCallback cb) {
        handler.post(new OpenDeleteCardTask(this, deviceId, cb));
    }

    @Override
    public void openSetting(String action) {
        context.startActivity(new Intent(action));
    }

    /** There is no app market in fake mode; the request is only logged. */
    @Override
    public void tryOpenInMarket(String pkg) {
        EleCardSdk.i("DeleteCardContext", "tryOpenInMarket pkg:" + pkg);
    }

    /** The simulated apps are always present, so there is nothing to look up again. */
    @Override
    public void onResult() {
        EleCardSdk.i("DeleteCardContext", "onResult");
    }
}
