/*
 * Asks a separate health app to delete a card. It launches an explicit VIEW intent for
 * ThirdPartyActivity, limited to a fixed package, whose data URI carries the device id as a query
 * parameter. The callback gets OK right after startActivity returns. OK therefore means only that
 * the screen was launched, not that deletion finished. If startActivity throws, the callback is
 * not called.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import app.wallet.card.DeviceAdapter;
import com.mi.oa.elecard.mock.ThirdPartyActivity;

import java.util.Objects;

public final class OpenDeleteCardTask implements Runnable {
    public final HealthAppBridge host;
    public final String did;
    public final DeviceAdapter.DeleteCallback callback;

    public OpenDeleteCardTask(HealthAppBridge healthAppBridge, String did, DeviceAdapter.DeleteCallback deleteCallback) {
        this.host = healthAppBridge;
        this.did = did;
        this.callback = deleteCallback;
    }

    @Override
    public final void run() {
        HealthAppBridge healthAppBridge = this.host;
        String did = this.did;
        DeviceAdapter.DeleteCallback deleteCallback = this.callback;
        Objects.requireNonNull(healthAppBridge);
        Intent intent = new Intent(healthAppBridge.context, ThirdPartyActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("wearable://card.vendor.example/delete?did=" + did));
        intent.setPackage("com.mi.health");
        healthAppBridge.context.startActivity(intent);
        deleteCallback.onResult(DeviceAdapter.OpenResult.OK, "ok");
    }
}
