/*
 * Acts on the answer to the card-destroy confirmation. If confirmed, it shows a loading message
 * and sends the uid, device id and card id to the destroy endpoint, and DestroyCardCallback
 * handles the reply. If refused, it only hides the loading state.
 */
package unnamed;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;

import java.util.HashMap;

/**
 * 注销确认监听器
 */
public final class DestroyCardConfirmListener implements ConfirmDialog.PermissionListener {
    public final CardViewBinder presenter;

    public DestroyCardConfirmListener(CardViewBinder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(boolean flag) {
        CardViewBinder cardviewbinder;
        cardviewbinder = presenter;
        if (flag) {
            cardviewbinder.showLoading(R.string.deleting_repeat_card);
            HashMap hashmap = new HashMap();
            hashmap.put("uid", cardviewbinder.cardInfo.uid);
            hashmap.put("electronDeviceId", cardviewbinder.cardInfo.electronDeviceId);
            // The card id is sent as text, so 42 becomes "42". Type and model are sent as empty
            // strings.
            hashmap.put("id", (new StringBuilder()).append(cardviewbinder.cardId).toString());
            hashmap.put("electronType", "");
            hashmap.put("electronModel", "");

            EleCardSdk.getCommonApiData("/api/electron/destroyElectronCard", hashmap, new DestroyCardCallback(cardviewbinder));
            return;
        } else {
            cardviewbinder.hideLoading();
            return;
        }
    }
}
