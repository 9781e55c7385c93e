/*
 * Handles the result of destroying a card. On success the presenter's activity reloads the card
 * status. On failure it logs, shows the exception's message as a long toast on that activity and
 * hides the presenter's loading, leaving the card list unchanged.
 */
package unnamed;

import android.widget.Toast;

import com.mi.oa.elecard.EleCardSdk;

import org.json.JSONObject;

/**
 * After the card open on another device is destroyed, the card list is loaded again.
 */
public final class DestroyCardCallback implements EleCardSdk.RequestCommonCallback {
    public final CardViewBinder presenter;

    public DestroyCardCallback(CardViewBinder presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        EleCardSdk.i("ElecardMainActivity", "destroyElectronCard: " + data);
        presenter.activity.loadCardStatus();
    }

    @Override
    public void onError(Exception e) {
        EleCardSdk.e("ElecardMainActivity", "destroyElectronCard onError:", e);
        AppConfig.showToastText(presenter.activity, e.getMessage(), Toast.LENGTH_LONG);
        presenter.hideLoading();
    }
}
