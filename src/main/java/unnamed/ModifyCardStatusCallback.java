/*
 * Handles the server's reply to a card status change. A reply that fails to parse, or has no
 * header, or has a non-200 code goes to onError. Otherwise the card service's open method matching
 * type is called with the stored key. Both onOpened and onError dismiss the manager's loading
 * view. Subclasses only choose the type.
 */
package unnamed;

import android.widget.Toast;

import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.ServiceResponse;

/**
 * Once the server has marked the card as opening, the wallet (phone) or the wearable app
 * (bracelet, watch) is asked to issue it with the same key as token.
 */
public class ModifyCardStatusCallback implements EleCardSdk.ModifyEleCardStatusCallback {
    /**
     * Type codes picked by the constructors; any value other than bracelet or watch falls to the
     * else branch and opens a phone card.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_BRACELET = 1;
    public static final int TYPE_WATCH = 2;
    public final ElecardCardManager manager;
    public final String key;
    public final int type;

    public ModifyCardStatusCallback(ElecardCardManager manager, String key) {
        this(manager, key, TYPE_MOBILE);
    }

    /**
     * Protected, so only subclasses pick a non-phone type; the public constructor passes
     * TYPE_MOBILE.
     */
    protected ModifyCardStatusCallback(ElecardCardManager manager, String key, int type) {
        this.manager = manager;
        this.key = key;
        this.type = type;
    }

    @Override
    public void onEleCardStatusModified(String result) {
        EleCardSdk.i("ElecardMainActivity", "modifyEleCardStatus: " + result);
        ServiceResponse response = ElecardCardManager.parseServiceResponse(result);
        if (response == null || response.header == null) {
            onError(new Exception("解析失败"));
            return;
        }
        // A reply that parses but carries any code other than 200 becomes an error whose message
        // is the header's desc, shown as a long toast.
        if (response.header.code != 200) {
            onError(new Exception(response.header.desc));
            return;
        }
        if (type == TYPE_BRACELET) {
            ElecardCardManager.cardService.openBraceletCard(key, this::onOpened);
        } else if (type == TYPE_WATCH) {
            ElecardCardManager.cardService.openWatchCard(key, this::onOpened);
        } else {
            ElecardCardManager.cardService.openMobileCard(key, this::onOpened);
        }
    }

    private void onOpened(app.wallet.card.DeviceAdapter.OpenResult result, String pkg) {
        manager.dismissLoading();
        manager.showBindStatusToast(result, pkg);
    }

    @Override
    public void onError(Exception e) {
        EleCardSdk.e("ElecardMainActivity", "modifyEleCardStatus onError:", e);
        AppConfig.showToastText(manager.activity, e.getMessage(), Toast.LENGTH_LONG);
        manager.dismissLoading();
    }
}
