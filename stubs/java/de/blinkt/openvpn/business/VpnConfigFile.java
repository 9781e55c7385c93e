// Stand-in for ics-openvpn's VpnConfigFile (not served): one server ("remote host port") of an .ovpn config.
package de.blinkt.openvpn.business;

public class VpnConfigFile {
    private final String host;
    private final String port;

    public VpnConfigFile(String host, String port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return port == null ? host : host + ":" + port;
    }
}
