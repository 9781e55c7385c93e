// Stand-in for ics-openvpn's VpnUiLogic (not served): the OpenVPN engine and its tunnel device are not rebuilt. It reads the servers out of the
// config and reports them; a connect with a user name and a ticket keeps the connected state (no tunnel opens), the next call disconnects.
package de.blinkt.openvpn.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

public class VpnUiLogic {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UiLogicListener mListener;

    public interface UiLogicListener {
        void onVpnStateChange(VpnStatus.ConnectionStatus status, String stateMessage);

        void onDataUpdate(List<VpnConfigFile> ovpnList);

        void onDataLoadFailed(String message);
    }

    public void init(Context context, UiLogicListener listener) {
        mListener = listener;
    }

    public void connectOrDisconnect(String config, String userName, String password) {
        if (VpnStatus.isVPNActive()) {
            report(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED, "");
            return;
        }
        List<VpnConfigFile> servers = parseRemotes(config);
        final UiLogicListener listener = mListener;
        if (servers.isEmpty()) {
            if (listener != null) {
                mHandler.post(() -> listener.onDataLoadFailed("No remote in VPN config"));
            }
            report(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED, "");
            return;
        }
        if (listener != null) {
            mHandler.post(() -> listener.onDataUpdate(servers));
        }
        // The ticket is only checked for being non-empty, since no OpenVPN engine runs to send it
        // to a server for authentication.
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            report(VpnStatus.ConnectionStatus.LEVEL_AUTH_FAILED, "AUTH_FAILED");
            return;
        }
        report(VpnStatus.ConnectionStatus.LEVEL_CONNECTED, "");
    }

    public void release() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void report(final VpnStatus.ConnectionStatus status, final String message) {
        VpnStatus.updateState(status);
        final UiLogicListener listener = mListener;
        if (listener != null) {
            mHandler.post(() -> listener.onVpnStateChange(status, message));
        }
    }

    static List<VpnConfigFile> parseRemotes(String config) {
        List<VpnConfigFile> list = new ArrayList<>();
        if (config == null) {
            return list;
        }
        for (String line : config.split("\\r?\\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && parts[0].equals("remote")) {
                list.add(new VpnConfigFile(parts[1], parts.length >= 3 ? parts[2] : null));
            }
        }
        return list;
    }
}
