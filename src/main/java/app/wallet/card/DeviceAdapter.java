/*
 * Declares the contract for reaching card functions on a phone wallet and on paired watch or
 * bracelet apps. Each operation takes a callback and reports an enum result plus the package that
 * handled it, so callers get no return values directly.
 */
package app.wallet.card;

import com.mi.oa.elecard.model.WearResultModel;

public interface DeviceAdapter {

    enum DeviceListResult {
        OK, E_NO_MIHEALTH, E_INTERNAL_ERR, E_PARSE_ERR, E_HEALTH_RPC_EXCEPTION,
        E_WEAR_RPC_EXCEPTION, E_OPEN_MIHEALTH, E_OPEN_MIWEARABLE,
    }

    enum WalletStatus {
        OK, E_NO_WALLET, E_OPEN_MIWALLET, E_WALLET_OUTDATE, E_INTERNAL_ERR,
        E_NFC_NO_OPEN, E_NFC_NO_EXIST, E_NFC_ERR, E_DEFAULT_NFC_NOT_WALLET,
        E_LOGIN_MIACCOUNT, E_PHONE_NO_SUPPORT, E_WALLET_RPC_EXCEPTION
    }

    enum OpenResult {
        OK, E_NO_WALLET, E_NO_ACTIVITY, E_WALLET_OUTDATE, E_PENDING,
        E_NO_MIHEALTH, E_OP_IN_WALLET
    }

    /**
     * Device listing hands back the companion app's WearResultModel with the result and package;
     * the implementation passes null for it whenever listing fails before an app answers.
     */
    interface DeviceListCallback {
        void onResult(DeviceListResult result, String pkg, WearResultModel obj);
    }

    interface DeleteCallback {
        void onResult(OpenResult result, String pkg);
    }

    interface OpenCallback {
        void onResult(OpenResult result, String pkg);
    }

    interface StatusCallback {
        /**
         * code carries an extra status number; the implementation passes -1 whenever it answers
         * without asking the wallet service.
         */
        void onResult(WalletStatus result, String pkg, int code);
    }

    void listBraceletDevices(DeviceListCallback cb);
    void openSetting(String action);
    void tryOpenInMarket(String pkg);
    void openWatchCard(String token, OpenCallback cb);
    void listWatchDevices(DeviceListCallback cb);
    void getStatus(StatusCallback cb);
    void openMobileCard(String token, OpenCallback cb);
    void deleteMobileCard(String deviceId, DeleteCallback cb);
    void deleteWatchCard(String deviceId, DeleteCallback cb);
    void openBraceletCard(String token, OpenCallback cb);
    void deleteBraceletCard(String deviceId, DeleteCallback cb);
    /**
     * Takes no arguments; in the implementation it re-reads which companion apps are installed.
     */
    void onResult();
}
