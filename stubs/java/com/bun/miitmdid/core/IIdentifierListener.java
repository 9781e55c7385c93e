// Stand-in for the MSA device-identifier SDK's callback: not served by any registry.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Receives the identifiers once the SDK has them.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
