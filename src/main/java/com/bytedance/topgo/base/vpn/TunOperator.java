/*
 * Implements the wireguard library's TunOperatorIfs on top of the TUN device's input and output
 * streams. The library reads outgoing packets and writes incoming ones through it, and asks it to
 * exempt sockets from the VPN via VpnService.protect. It also uses it to check connectivity,
 * report events and request a reconnect. Each new instance replaces the one in gTunOperator.
 */
package com.bytedance.topgo.base.vpn;

import android.net.VpnService;
import android.text.TextUtils;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.wga.utils.JniCallinterface;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHandlers;
import unnamed.NetworkStateUtils;
import unnamed.ApmEventCacheStore;
import unnamed.FeatureFlags;
import unnamed.Logger2;

import wireguard.TunOperatorIfs;

public class TunOperator implements TunOperatorIfs {

    private static String logTag = TunOperator.class.getSimpleName();
    private FileInputStream fis;
    private FileOutputStream fos;
    private byte[] readBuffer;
    private boolean isBlocked;
    private VpnService vpnService;
    public static TunOperator gTunOperator = null;

    public TunOperator(FileInputStream fis, FileOutputStream fos, boolean isBlocked, VpnService vpnService) {
        this.fis = fis;
        this.fos = fos;

        this.isBlocked = isBlocked;
        this.vpnService = vpnService;
        // A single buffer is reused across calls and caps each read at 32767 bytes, so read copies
        // each packet out before returning.
        this.readBuffer = new byte[32767];
        gTunOperator = this;
    }

    @Override
    public void close() {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }
        Logger2.logDebug(logTag, " (wg0) [+] close stream");
    }

    @Override
    public boolean isNetConnect() {
        return NetworkStateUtils.isNetworkConnected(TopGoApplication.context);
    }

    /**
     * Builds an APM event only when dimension is non-empty, valid JSON; an empty or invalid metric
     * is dropped and the event is sent without it. A missing vpn_id is filled from the current
     * dot's id when that can be reached. Nothing is stored while FeatureFlags.enabled is false;
     * otherwise the event is stored on the work handler's thread.
     */
    @Override
    public void logEvent(String name, String dimension, String metric) {
        JSONObject dimensionJson = null;
        JSONObject metricJson = null;

        try {
            if (!TextUtils.isEmpty(metric)) {
                metricJson = new JSONObject(metric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(dimension)) {
                dimensionJson = new JSONObject(dimension);
                if (!dimensionJson.has("vpn_id") && vpnService instanceof WgaVpnService) {
                    try {
                        dimensionJson.put("vpn_id", "" + ((WgaVpnService) vpnService).mVpnManager.getVpnStatus().getLocation().currentDotBean.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!FeatureFlags.enabled) {
                    return;
                }
                JSONObject event = new JSONObject();
                event.put("event_name", name);
                event.put("event_time", System.currentTimeMillis());
                event.put("dimension", dimensionJson);
                if (metricJson != null) {
                    event.put("metric", metricJson);
                }
                // store the event asynchronously
                AppHandlers.workHandler.post(() -> ApmEventCacheStore.instance.storeEvent(event));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean protectFd(long fd) {
        // Refuses negative fds and a missing service. The fd is narrowed to int for the platform
        // call, the checkFdValid result only goes to the log, and the result of VpnService.protect
        // is returned.
        if (vpnService == null || fd < 0) {
            return false;
        } else {
            int sock = (int) fd;
            try {
                boolean is_ok = JniCallinterface.checkFdValid(sock);
                Logger2.logDebug(logTag, "[+] protect fd=" + fd + ", isOk = " + is_ok);
                return vpnService.protect(sock);
            } catch (Exception e) {
                Logger2.logError(logTag, " (wg0) [-] failed to protect fd = " + fd, e);
            }
        }
        return false;
    }

    public boolean protectDatagramSocket(DatagramSocket datagramSocket) {
        if (vpnService == null || datagramSocket == null) {
            return false;
        } else {
            try {
                DatagramSocket sock = datagramSocket;
                Logger2.logDebug(logTag, "protectDatagramSocket sock = " + sock);
                return vpnService.protect(sock);
            } catch (Exception e) {
                Logger2.logError(logTag, " (wg0) [-] failed to protect sock = " + datagramSocket, e);
            }
        }
        return false;
    }

    public boolean protectSocket(Socket socket) {
        if (vpnService == null || socket == null) {
            return false;
        } else {
            try {
                Socket sock = socket;
                return vpnService.protect(sock);
            } catch (Exception e) {
                Logger2.logError(logTag, " (wg0) [-] failed to protect sock = " + socket, e);
            }
        }
        return false;
    }

    @Override
    public void reConnect() {
        Logger2.logDebug(logTag, " (wg0) try reConnect");
        if (vpnService instanceof WgaVpnService) {
            ((WgaVpnService) vpnService).reConnectVpn();
        }
    }

    @Override
    public byte[] read() throws Exception {
        try {
            int len;
            while (true) {
                len = fis.read(readBuffer);
                if (len > 0) {
                    break;
                } else if (len == -1) {//eof or fd closed
                    break;
                } else if (len == 0) {
                    if (!isBlocked) {//non-blocking read
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
            }
            byte[] bytes = null;
            if (len < 0) {
                Logger2.logError(logTag, " (wg0) [-]  len = " + len, null);
            } else {
                bytes = new byte[len];
                System.arraycopy(readBuffer, 0, bytes, 0, len);
            }
            return bytes;
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] <TunOperator.read> " + e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public long write(byte[] buf, long nwrite) throws Exception {
        try {
            long len = buf.length - nwrite;
            fos.write(buf, (int) nwrite, (int) len);
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] " + e.getMessage(), e);
            throw e;
        }
        return 0;
    }
}
