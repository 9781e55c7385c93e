/*
 * When a bracelet is picked from the wear list dialog, the card manager changes the card status
 * for that device's model and did.
 */
package unnamed;

import com.mi.oa.elecard.model.WearInfoModel;

/**
 * The bracelet picked from the list gets the card.
 */
public final class BraceletDialogCallback implements WearListDialog.Callback {
    public final ElecardCardManager.MainActivityHost host;

    public BraceletDialogCallback(ElecardCardManager.MainActivityHost host) {
        this.host = host;
    }

    @Override
    public void onSelected(WearInfoModel info) {
        ElecardCardManager.modifyBraceletCardStatus(host.cardManager, info.getModel(), info.getDid());
    }
}
