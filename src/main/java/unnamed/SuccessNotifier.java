/*
 * When run, reports WalletStatus.OK with message "ok" and code 0 to the callback given at
 * construction.
 */
package unnamed;

import app.wallet.card.DeviceAdapter;

public final class SuccessNotifier implements Runnable {
    public final DeleteCardContext owner;
    public final DeviceAdapter.StatusCallback callback;

    public SuccessNotifier(DeleteCardContext owner, DeviceAdapter.StatusCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(DeviceAdapter.WalletStatus.OK, "ok", 0);
    }
}
