package unnamed;

import android.text.TextUtils;

import com.bun.miitmdid.supplier.IdSupplier;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.ElecardMainActivity;

/**
 * Takes the device id the identifier SDK reports as the card screen's device id, and builds the
 * request token from it; without one the id computed before (fallbackId) is used.
 */
public final class OaidCallback {
    public final ElecardMainActivity activity;
    public final String fallbackId;

    public OaidCallback(ElecardMainActivity activity, String fallbackId) {
        this.activity = activity;
        this.fallbackId = fallbackId;
    }

    public void onSupport(boolean isSupport, IdSupplier supplier) {
        String id = isSupport && supplier != null ? supplier.getVAID() : null;
        EleCardSdk.i("MiitHelper", "OnSupport isSupport: " + isSupport);
        if (TextUtils.isEmpty(id)) {
            id = fallbackId;
        }
        activity.imei = id;
        activity.mOriginalToken = activity.uid + "__" + activity.auth + "_" + id;
    }
}
