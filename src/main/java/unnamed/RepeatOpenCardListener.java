/*
 * Reacts to a yes or no from a ConfirmDialog; a yes starts a status change through EleCardSdk and
 * hands its result to ModifyCardStatusCallback.
 */
package unnamed;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;

/**
 * Confirmed: the phone card is opened again under the device key. Cancelled: loading ends.
 */
public final class RepeatOpenCardListener implements ConfirmDialog.PermissionListener {
    public final ElecardCardManager manager;

    public RepeatOpenCardListener(ElecardCardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (!confirmed) {
            manager.dismissLoading();
            return;
        }
        manager.showLoadingMessage(R.string.loading_tip);
        String key = manager.buildDeviceKey();
        // The callback is given the same key that was sent, built once above.
        EleCardSdk.modifyEleCardStatus(key, "1", new ModifyCardStatusCallback(manager, key));
    }
}
