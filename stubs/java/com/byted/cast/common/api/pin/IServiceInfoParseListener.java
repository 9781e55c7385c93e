// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.api.pin;

import com.byted.cast.common.source.ServiceInfo;

/** Result of looking up a cast code: 0 with the receiver, or an error code (40006 not found) and null. */
public interface IServiceInfoParseListener {
    void onParseResult(int resultCode, ServiceInfo serviceInfo);
}
