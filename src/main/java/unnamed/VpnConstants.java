package unnamed;

import com.bytedance.topgo.base.vpn.VpnCommunicate;

public final class VpnConstants {
    /** The binding callback of a VpnCommunicate whose owner reads the manager itself (does nothing). */
    public static final VpnCommunicate.OnConnectedCallback DEFAULT_CONFIG = vm -> { };

    private VpnConstants() {
    }
}
