/*
 * Turns a status response into the card screen. A failed or non-200 response, or an unparsable
 * body, ends on the no-network view. A good response hides the empty-state views, shows the
 * profile and blocks, and sets each block's type from the items. The values the block actions need
 * are stored on the activity's cardSession before loading is dismissed.
 */
package unnamed;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.model.CardStatusItemModel;
import com.mi.oa.elecard.model.ServiceResponse;

import app.wallet.card.core.view.EventDispatcher;

/**
 * Old card flow: shows each device block as holding the card (status "2") or not, and keeps what
 * the block actions need (phone card status, bracelet and watch device ids).
 */
public final class EleCardStatusCallback implements EleCardSdk.GetEleCardStatusCallback {
    public final ElecardMainActivity activity;

    public EleCardStatusCallback(ElecardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEleCardStatusGet(String result) {
        EleCardSdk.i("ElecardMainActivity", "getEleCardStatus: " + result);
        ServiceResponse response = ElecardCardManager.parseServiceResponse(result);
        if (response == null || response.header == null || response.header.code != 200) {
            activity.showNoNetView();
            return;
        }
        CardStatusItemModel[] items;
        try {
            // The body must be a JSON array of items; a syntax error goes through onError, so both
            // failure paths end in showNoNetView.
            items = new Gson().fromJson(response.body, CardStatusItemModel[].class);
        } catch (JsonSyntaxException e) {
            onError(e);
            return;
        }
        ElecardCardManager manager = activity.cardSession;
        activity.noNetView.setVisibility(View.GONE);
        activity.noDataView.setVisibility(View.GONE);
        activity.noAuthView.setVisibility(View.GONE);
        activity.profileView.setVisibility(View.VISIBLE);
        activity.findViewById(com.mi.elecard.R.id.elecard_blocks).setVisibility(View.VISIBLE);
        // A null array, e.g. from a JSON null body, still leaves the blocks visible but sets no
        // block type.
        if (items != null) {
            for (CardStatusItemModel item : items) {
                // Only type "2" counts as holding the card; any other or null type selects the
                // no-card block.
                boolean hasCard = "2".equals(item.type);
                if ("M".equals(item.electronType)) {
                    manager.cardStatus = item.type;
                    manager.mobileBlock.setType(hasCard ? EventDispatcher.BlockType.MOBILE_HAS_CARD : EventDispatcher.BlockType.MOBILE_NO_CARD);
                } else if ("B".equals(item.electronType)) {
                    manager.braceletId = item.deviceId;
                    manager.braceletBlock.setType(hasCard ? EventDispatcher.BlockType.BRACELET_HAS_CARD : EventDispatcher.BlockType.BRACELET_NO_CARD);
                } else if ("W".equals(item.electronType)) {
                    manager.phoneNumber = item.deviceId;
                    manager.watchBlock.setType(hasCard ? EventDispatcher.BlockType.WATCH_HAS_CARD : EventDispatcher.BlockType.WATCH_NO_CARD);
                }
            }
        }
        activity.dismissLoading();
    }

    @Override
    public void onError(Exception e) {
        EleCardSdk.e("ElecardMainActivity", "getEleCardStatus onError:", e);
        activity.showNoNetView();
    }
}
