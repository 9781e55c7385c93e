// Stand-in for the MSA device-identifier SDK's IdSupplier: not served by any registry.
package com.bun.miitmdid.supplier;

/**
 * The identifiers the SDK found.
 */
public interface IdSupplier {
    String getVAID();
}
