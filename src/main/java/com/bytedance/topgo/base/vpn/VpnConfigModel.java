/*
 * Fetches a VPN tunnel configuration from the server's /vpn/conn endpoint and parses it into a
 * ServerOperator.ConfigParams. Callers first pass the positional arguments to params, then call
 * executeSync. executeSync picks the mode from the first argument and runs request. request builds
 * a JSON body with a fresh OTP, posts it synchronously, and copies the reply's data and setting
 * objects onto the result. A failure returns null and may leave a reason in code and message,
 * which the caller reads after the call.
 */
package com.bytedance.topgo.base.vpn;

import android.util.Base64;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.base.otp.AccountDb;
import com.bytedance.topgo.base.otp.OtpSourceException;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.utils.http.HttpsClientUtil;
import com.mi.oa.R;

import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Base64Encoder;
import unnamed.Logger2;
import unnamed.AccountDbProvider;
import com.bytedance.topgo.otp.OtpProvider;

public class VpnConfigModel {

    /**
     * Positional arguments, at least eight: 0 mode number, 1 location id (only logged), 2 client
     * public key, 3 API address, 4 API port, 5 export id, 6 sign token, 7 not_auto flag text.
     */
    public String[] mParams;

    public VpnInfoBean.VpnMode mode = null;

    /**
     * Starts at -1 and is never reset. It holds the last value set by request: the server's code
     * field, 21020000 plus a non-200 HTTP status, or the certificate-error code. A failure that
     * sets none of these, such as a timeout, leaves the previous value in place.
     */
    public int code = -1;

    public String message;

    /**
     * Null or empty input gives an empty string without decoding. Otherwise the standard Base64
     * text is decoded to raw bytes, re-encoded with Base64Encoder and lower-cased. Malformed input
     * throws IllegalArgumentException, which request's parse catch turns into a null result.
     */
    private String translatePublickey(String publicKey) {
        if (null == publicKey || "".equals(publicKey)) {
            return "";
        }
        Logger2.logTrace(logTag);
        byte[] bytes = Base64.decode(publicKey, Base64.DEFAULT);
        String ret = Base64Encoder.encode(bytes);
        ret = ret.toLowerCase();
        Logger2.logTrace(logTag);
        return ret;
    }

    /**
     * Needs mode set by executeSync (the field is left out of the body when null) and all eight
     * mParams entries. A non-numeric export id or port throws NumberFormatException out of this
     * method, because only JSONException and errors from the request itself are caught.
     */
    private ServerOperator.ConfigParams request(int timeout) {
        OtpProvider otpProvider = AccountDbProvider.getOtpProvider();
        AccountDb accountDb = AccountDbProvider.getAccountDb();
        String nextCode = null;
        // An OTP failure is only logged, and the request still goes out with nextCode null.
        try {
            nextCode = otpProvider.generateCode(accountDb.getAccountId(1));
        } catch (OtpSourceException e) {
            Logger2.logError(logTag, "[-] failed to get otp", e);
        }
        Logger2.logTrace(logTag);
        if (null == nextCode) {
            Logger2.logError(logTag, "[-] null == nextCode", null);
        }

        // The one timeout value is passed for all three client timeouts.
        OkHttpClient vpnHttpClient = HttpsClientUtil.getVpnHttpClient(timeout, timeout, timeout);
        JSONObject json = new JSONObject();
        try {
            if (mode != null) {
                json.put("mode", mode.getName());
            }
            json.put("public_key", mParams[2]);
            json.put("otp", nextCode);
            json.put("export_id", Integer.parseInt(mParams[5]));
            json.put("sign_token", mParams[6]);
            Boolean notAuto = Boolean.parseBoolean(mParams[7]);
            json.put("not_auto", notAuto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        String domainSuffix = AppConfig.getVpnDomain();
        Logger2.logInfo(logTag, "[-] domain = " + domainSuffix + "ip= " + mParams[4]);
        String url = VpnLocationBean.getApiUrl(mParams[3], Integer.parseInt(mParams[4])) + "/vpn/conn";
        Logger2.logInfo(logTag, "request url = " + url);
        Response resp = null;
        try {
            resp = HttpsClientUtil.requestPostJsonSync(vpnHttpClient, url, json, headers, true);
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] failed to request vpn config", e);
            // Only a certificate failure inside the TLS handshake sets an error code. Any other
            // request exception leaves code and message as they were.
            if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
                ConnStatus status = ConnStatus.ConfigCertError;
                code = status.getCode();
                message = status.getMsg();
            }
            // From here on the client is closed on every return path, and so is the response once
            // it exists.
            HttpsClientUtil.close(vpnHttpClient);
            return null;
        }

        Logger2.logInfo(logTag, "conn resp=" + resp);

        if (null == resp) {
            Logger2.logError(logTag, "[-] failed to request params, return null", null);
            HttpsClientUtil.close(vpnHttpClient);
            return null;
        }
        String body = null;
        ServerOperator.ConfigParams result = null;
        try {
            result = new ServerOperator.ConfigParams();
            int statusCode = resp.code();
            if (statusCode != 200) {
                Logger2.logError(logTag, "[-] failed to request params, statusCode = " + statusCode, null);
                // HTTP errors are moved into the same code space by an offset; for example, a 502
                // reply gives code 21020502.
                code = statusCode + 21020000;
                message = TopGoApplication.n.getString(R.string.vpn_http_error);
                HttpsClientUtil.close(resp);
                HttpsClientUtil.close(vpnHttpClient);
                return null;
            }
            Logger2.logTrace(logTag);
            // string() consumes the body stream, so the body is read exactly once before the
            // response is closed.
            body = resp.body().string();
            // the body carries key material, so only its size is logged
            Logger2.logInfo(logTag, "body length=" + (null == body ? 0 : body.length()));
            JSONObject bodyJson = new JSONObject(body);
            // A reply without an integer code throws and falls into the catch below, which leaves
            // code unchanged and result null.
            code = bodyJson.getInt("code");
            if (code != 0) {
                message = bodyJson.optString("message");
                Logger2.logError(logTag, "[-] failed to request params, code != 0, code = " + code, null);
                HttpsClientUtil.close(resp);
                HttpsClientUtil.close(vpnHttpClient);
                return null;
            }
            // ip, ipv6, public_key, setting, vpn_mtu and vpn_dns are required: if any one is
            // missing, parsing throws and the whole result is dropped. Every other field falls
            // back to its opt default, which is an empty string, -1 for ip_mask, or no entries
            // when an array is absent.
            JSONObject data = bodyJson.getJSONObject("data");
            result.localAddr = data.getString("ip");
            result.localAddrV6 = data.getString("ipv6");
            result.localPrefix = data.optInt("ip_mask", -1);
            result.svrPublicKey = data.getString("public_key");
            result.svrPresharedKey = data.optString("preshared_key");
            result.signToken = data.optString("sign_token");
            JSONObject setting = data.getJSONObject("setting");
            result.mtu = setting.getInt("vpn_mtu");
            result.dns = setting.getString("vpn_dns");
            result.dnsBackup = setting.optString("vpn_dns_backup");
            JSONArray jsonArray = setting.optJSONArray("vpn_dns_domain_split");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.dnsList.add(jsonArray.getString(i));
                }
            }
            String domainStr = setting.optString("vpn_dynamic_domain_route_split");
            result.dynamicDomainSplit = domainStr;
            String domainStrV6 = setting.optString("v6_vpn_dynamic_domain_route_split");
            result.dynamicDomainSplitV6 = domainStrV6;
            String wildcardDomainStr = setting.optString("vpn_wildcard_dynamic_domain_route_split");
            result.dynamicDomainSplitWildcard = wildcardDomainStr;
            String dynamciSuffixWildcardDomain = setting.optString("suffix_wildcard_dynamic_domain_route_split");
            result.dynamicSuffixWildcardDomain = dynamciSuffixWildcardDomain;
            String subDomainStr = setting.optString("dynamic_domain");
            result.dynamicDomain = subDomainStr;
            String centralDns = setting.optString("central_dns");
            result.centralDns = centralDns;
            String nats = setting.optString("ip_nats");
            result.ipNats = nats;
            JSONArray fullRouteArray = setting.optJSONArray("vpn_route_full");
            if (fullRouteArray != null) {
                for (int i = 0; i < fullRouteArray.length(); i++) {
                    result.routeFullList.add(fullRouteArray.getString(i));
                }
            }

            JSONArray splitRouteArray = setting.optJSONArray("vpn_route_split");
            if (splitRouteArray != null) {
                for (int i = 0; i < splitRouteArray.length(); i++) {
                    result.routeSplitList.add(splitRouteArray.getString(i));
                }
            }
            JSONArray splitRouteArrayV6 = setting.optJSONArray("v6_route_split");
            if (splitRouteArrayV6 != null) {
                for (int i = 0; i < splitRouteArrayV6.length(); i++) {
                    result.routeSplitListV6.add(splitRouteArrayV6.getString(i));
                }
            }
            JSONArray fullRouteArrayV6 = setting.optJSONArray("v6_route_full");
            if (fullRouteArrayV6 != null) {
                for (int i = 0; i < fullRouteArrayV6.length(); i++) {
                    result.routeFullListV6.add(fullRouteArrayV6.getString(i));
                }
            }

            result.wgIdentifierVer = data.optString("protocol_version");
            // The keys are converted only after every field has been read, so a conversion error
            // also discards the result.
            result.svrPublicKey = translatePublickey(result.svrPublicKey);
            result.svrPresharedKey = translatePublickey(result.svrPresharedKey);
        } catch (Exception e) {
            result = null;
            Logger2.logError(logTag, "[-] failed to parse response", e);
        }
        Logger2.logInfo(logTag, "config result == " + result);
        HttpsClientUtil.close(resp);
        HttpsClientUtil.close(vpnHttpClient);
        return result;
    }

    private static String logTag = VpnConfigModel.class.getSimpleName();

    /**
     * Maps mParams[0] to a mode: a number equal to FULL's or SPLIT's mode value picks that mode,
     * and any other number picks RELPY. A non-numeric or missing first argument throws before any
     * request is made. Returns request's result unchanged, so null means failure.
     */
    public ServerOperator.ConfigParams executeSync(int timeout) {
        int m = Integer.parseInt(mParams[0]);
        if (m == VpnInfoBean.VpnMode.FULL.getMode()){
            mode = VpnInfoBean.VpnMode.FULL;
        } else if (m == VpnInfoBean.VpnMode.SPLIT.getMode()) {
            mode = VpnInfoBean.VpnMode.SPLIT;
        } else {
            mode = VpnInfoBean.VpnMode.RELPY;
        }
        Logger2.logInfo(logTag, "[+] mode = " + mode.getName());
        Logger2.logInfo(logTag, "[+] locId = " + mParams[1]);
        Logger2.logInfo(logTag, "[+] pubKey = " + mParams[2]);
        Logger2.logInfo(logTag, "[+] apiIp = " + mParams[3]);
        Logger2.logInfo(logTag, "[+] apiPort = " + mParams[4]);
        Logger2.logInfo(logTag, "[+] export_id = " + mParams[5]);
        Logger2.logInfo(logTag, "[+] sign_token = "
                + (null == mParams[6] || mParams[6].isEmpty() ? "empty" : "***"));
        Logger2.logInfo(logTag, "[+] not_auto = " + mParams[7]);
        Logger2.logInfo(logTag, "[+] timeout = " + timeout);

        ServerOperator.ConfigParams result = null;
        result = request(timeout);
        return result;
    }

    public int getCode() {
        return code;
    }

    /**
     * Keeps the array passed in rather than a copy, and returns this so that params and
     * executeSync can be chained.
     */
    public VpnConfigModel params(String... params) {
        mParams = params;
        return this;
    }
}
