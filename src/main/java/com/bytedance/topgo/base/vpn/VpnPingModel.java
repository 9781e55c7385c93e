/*
 * Checks whether a VPN API server answers, by sending a synchronous GET to its /vpn/ping path and
 * returning true only for status 200. A caller sets host and port with params and then calls
 * executeSync, which blocks until the request finishes. params must come first, because request
 * reads mParams[0] and mParams[1].
 */
package com.bytedance.topgo.base.vpn;

import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import unnamed.StringUtils2;
import unnamed.Logger2;

public class VpnPingModel {
    private static String logTag = VpnPingModel.class.getSimpleName();
    private String[] mParams;

    private boolean request() {
        // mParams[1] must parse as an int. This line is outside the try, so a non-numeric port
        // throws NumberFormatException out of executeSync.
        final String url = VpnLocationBean.getApiUrl(this.mParams[0], Integer.parseInt(this.mParams[1])) + "/vpn/ping";
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // A new client is built for each ping and closed on every exit path below.
        final OkHttpClient vpnHttpClient = HttpsClientUtil.getVpnHttpClient();
        final Response requestGetSync = HttpsClientUtil.requestGetSync(vpnHttpClient, url, null, hashMap, true);
        // A null response means the request did not complete. It is logged and reported as false.
        if (requestGetSync == null) {
            Logger2.logError(VpnPingModel.logTag, "[-] failed to request params, return null", null);
            HttpsClientUtil.close(vpnHttpClient);
            return false;
        }
        String s = null;
        try {
            final int code = requestGetSync.code();
            if (code != 200) {
                Logger2.logError(VpnPingModel.logTag, "[-] failed to request params, statusCode = " + code, null);
            } else {
                // The body is read but not checked, so any 200 response counts as success. Other
                // codes, such as 204, give false.
                s = requestGetSync.body().string();
                Logger2.logDebug(VpnPingModel.logTag);
                return true;
            }
        } catch (Exception ex) {
            // A failure while reading the body also ends in false once the finally has closed the
            // response and client.
            StringUtils2.logError("[-] failed to parse response, body=", s, VpnPingModel.logTag, ex);
        } finally {
            HttpsClientUtil.close(requestGetSync);
            HttpsClientUtil.close(vpnHttpClient);
        }
        return false;
    }

    public Boolean executeSync() {
        Logger2.logDebug(VpnPingModel.logTag);
        Logger2.logDebug(VpnPingModel.logTag);
        return this.request();
    }

    public VpnPingModel params(final String... mParams) {
        this.mParams = mParams;
        return this;
    }
}
