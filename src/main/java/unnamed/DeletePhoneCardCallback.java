/*
 * Handles the result of deleting the phone's electronic card. The reply string is parsed into a
 * ServiceResponse. A parse failure, or a header code other than 200, goes through onError, which
 * logs, shows the message as a toast and hides loading. On success it shows loading again and sets
 * the card status to "1", with ModifyCardStatusCallback carrying the flow on.
 */
package unnamed;

import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.model.ServiceResponse;

public class DeletePhoneCardCallback implements EleCardSdk.DeletePhoneEleCardCallback {
    public final ElecardCardManager presenter;

    @Override
    public void onError(Exception exc) {
        EleCardSdk.e("ElecardMainActivity", "mDeviceAdapter.openMobileCard onError:", exc);
        AppConfig.showToastText(this.presenter.activity, exc.getMessage(), Toast.LENGTH_LONG);
        this.presenter.dismissLoading();
    }

    @Override // com.mi.oa.elecard.EleCardSdk.DeletePhoneEleCardCallback
    public void onPhoneEleCardDelete(String result) {
        EleCardSdk.i("ElecardMainActivity", "onPhoneEleCardDelete: " + result);
        ServiceResponse parseServiceResponse = ElecardCardManager.parseServiceResponse(result);
        if (parseServiceResponse == null) {
            // A null parse result becomes an exception with a fixed message, so every failure
            // shares one path.
            onError(new Exception("解析失败"));
        } else if (parseServiceResponse.header.code != 200) {
            onError(new Exception(parseServiceResponse.header.desc));
        } else {
            ElecardCardManager elecardCardManager = this.presenter;
            elecardCardManager.showLoadingMessage(R.string.loading_tip);
            String buildDeviceKey = elecardCardManager.buildDeviceKey();
            EleCardSdk.modifyEleCardStatus(buildDeviceKey, "1", new ModifyCardStatusCallback(elecardCardManager, buildDeviceKey));
        }
    }

    public DeletePhoneCardCallback(ElecardCardManager elecardCardManager) {
        this.presenter = elecardCardManager;
    }
}
