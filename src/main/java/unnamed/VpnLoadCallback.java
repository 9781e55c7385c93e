package unnamed;

/** LoadCallback of the VPN node list (the payload is the list of VpnLocationBean.VpnDotBean). */
public interface VpnLoadCallback extends LoadCallback<Object> {
}
