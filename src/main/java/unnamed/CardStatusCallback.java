/*
 * Handles the mobile-card status that DeviceAdapter reports and chooses the next step in opening
 * an electronic card. When the wallet is OK and code is 0, a card status of "6" or "1" shows a
 * confirmation dialog. Any other status shows loading and changes the card status to "1" through
 * EleCardSdk, and ModifyCardStatusCallback carries the flow on. Every other outcome hides loading
 * and picks a message for the wallet status. Some statuses also send the user to a market page or
 * a settings screen before the toast.
 */
package unnamed;

import android.widget.Toast;

import com.mi.elecard.R;
import app.wallet.card.DeviceAdapter;

import com.mi.oa.elecard.EleCardSdk;

import java.util.Objects;

public final class CardStatusCallback implements DeviceAdapter.StatusCallback {
    public final ElecardCardManager presenter;

    @Override
    public final void onResult(DeviceAdapter.WalletStatus walletStatus, String pkg, int code) {
        ElecardCardManager elecardCardManager = this.presenter;
        int toastId = -1;
        // Fails fast with NullPointerException if the callback was built without a manager.
        Objects.requireNonNull(elecardCardManager);
        EleCardSdk.i("ElecardMainActivity", "mDeviceAdapter.getMobileCardStatus: " + walletStatus + pkg + code);
        if (walletStatus == DeviceAdapter.WalletStatus.OK && code == 0) {
            // Both statuses go to RepeatOpenCardListener behind a confirmation, so the status
            // update below is not sent directly.
            if ("6".equals(elecardCardManager.cardStatus) || "1".equals(elecardCardManager.cardStatus)) {
                ConfirmDialog dialog = new ConfirmDialog(elecardCardManager.activity, elecardCardManager.activity.getString(R.string.string_repeat_open_card));
                dialog.confirmListener = new RepeatOpenCardListener(elecardCardManager);
                dialog.show();
                return;
            }
            elecardCardManager.showLoadingMessage(R.string.loading_tip);
            // The same key goes to the status change and to its callback, so both refer to one
            // device.
            String buildDeviceKey = elecardCardManager.buildDeviceKey();
            EleCardSdk.modifyEleCardStatus(buildDeviceKey, "1", new ModifyCardStatusCallback(elecardCardManager, buildDeviceKey));
            return;
        }
        // Reached when the status is not OK or the code is non-zero. An OK status with a non-zero
        // code also lands here.
        elecardCardManager.dismissLoading();
        // The switch keys on ordinal, so reordering the WalletStatus constants changes which
        // message and screen appear. Ordinal 0 and ordinals above 10 leave toastId at -1.
        switch (walletStatus.ordinal()) {
            case 1:
                toastId = R.string.wallet_no_exist;
                ElecardCardManager.cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case 2:
                toastId = R.string.open_miwallet;
                break;
            case 3:
                toastId = R.string.wallet_outdate;
                ElecardCardManager.cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case 4:
                toastId = R.string.internal_error;
                break;
            case 5:
                toastId = R.string.nfc_no_open;
                ElecardCardManager.cardService.openSetting("android.settings.NFC_SETTINGS");
                break;
            case 6:
                toastId = R.string.nfc_no_exist;
                break;
            case 7:
                toastId = R.string.nfc_err;
                break;
            case 8:
                toastId = R.string.default_nfc_not_wallet;
                ElecardCardManager.cardService.openSetting("android.settings.NFC_SETTINGS");
                break;
            case 9:
                toastId = R.string.login_miaccount;
                ElecardCardManager.cardService.openSetting("android.settings.SETTINGS");
                break;
            case 10:
                toastId = R.string.phone_not_support;
                break;
            default:
                break;
        }
        // A toast appears only if a case picked a message; -1 means none was picked.
        if (toastId >= 0) {
            AppConfig.showToast(elecardCardManager.activity, toastId, Toast.LENGTH_LONG);
        }
    }

    public CardStatusCallback(ElecardCardManager elecardCardManager) {
        this.presenter = elecardCardManager;
    }
}
