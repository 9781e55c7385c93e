/*
 * Handles the reply to a forced delete of all e-cards. On success it logs the response, hides the
 * loading indicator and reloads the card status. On failure it shows the error message in a long
 * toast and hides the indicator.
 */
package unnamed;

import android.widget.Toast;

import com.mi.oa.elecard.EleCardSdk;

import org.json.JSONObject;

public class DeleteAllCallback implements EleCardSdk.RequestCommonCallback {
    public final CardViewBinder presenter;

    public DeleteAllCallback(CardViewBinder presenter) {
        this.presenter = presenter;
    }

    @Override // com.mi.oa.elecard.EleCardSdk.RequestCommonCallback
    public void onSuccess(JSONObject response) {
        EleCardSdk.i("ElecardMainActivity", "deleteAllEcardForce: " + response);
        this.presenter.hideLoading();
        // Card status is reloaded only on success; onError leaves the shown status as it was.
        this.presenter.activity.loadCardStatus();
    }

    @Override // com.mi.oa.elecard.EleCardSdk.RequestCommonCallback
    public void onError(Exception error) {
        EleCardSdk.e("ElecardMainActivity", "forceDelete onError:", error);
        AppConfig.showToastText(this.presenter.activity, error.getMessage(), Toast.LENGTH_LONG);
        this.presenter.hideLoading();
    }
}
