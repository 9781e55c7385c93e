/*
 * Adapts the identifier SDK's listener interface to OaidCallback. Each support flag and id
 * supplier is forwarded unchanged, so the callback alone decides which id to use.
 */
package unnamed;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Hands the identifier SDK's answer on to an OaidCallback.
 */
public final class OaidCallbackWrapper implements IIdentifierListener {
    public final OaidCallback callback;

    public OaidCallbackWrapper(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        callback.onSupport(isSupport, idSupplier);
    }
}
