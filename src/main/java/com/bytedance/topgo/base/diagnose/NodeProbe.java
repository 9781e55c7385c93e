/*
 * Holds static helpers the diagnose items share: probe fills a DiagnoseNetworkItem in place with
 * its outcome, toJson turns such an item into a report object, and entry finds or creates the
 * object of one type in the report array that items merge into. No state is kept between calls.
 */
package com.bytedance.topgo.base.diagnose;

import com.bytedance.topgo.bean.DiagnoseNetworkItem;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import wireguard.Wireguard;

/**
 * Probes one diagnose node: resolves its host, then sends an HTTP HEAD to its URL and writes the
 * outcome (host, dnsIps, dnsDelay, delay, success, failReason) back into the item. Any HTTP
 * response counts as reachable; a timeout, refused connection or unresolved host fails.
 */
final class NodeProbe {
    /**
     * Applied separately to connect and to read, so the HTTP step can take about 10 s; the DNS
     * lookup gets no timeout here.
     */
    static final int TIMEOUT_MS = 5000;

    private NodeProbe() {
    }

    static void probe(DiagnoseNetworkItem item) {
        String url = item.getUrl();
        try {
            URL target = new URL(url);
            // A null or malformed url makes new URL throw MalformedURLException, which the catch
            // records as the fail reason.
            item.setHost(target.getHost());
            long dnsStart = System.currentTimeMillis();
            String ips = Wireguard.dnsNslookup(target.getHost());
            // Stored as text such as "120ms", and measured even when the lookup finds nothing.
            item.setDnsDelay((System.currentTimeMillis() - dnsStart) + "ms");
            item.setDnsIps(ips);
            // Returns before any HTTP request with failReason "dns"; delay stays unset, so toJson
            // omits it.
            if (ips == null || ips.isEmpty()) {
                item.setDnsDiagnoseOk(false);
                item.setSuccess(false);
                item.setFailReason("dns");
                return;
            }
            long start = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("HEAD");
            // Redirects are not followed, so a 3xx answer counts as reachable without a second
            // request.
            connection.setInstanceFollowRedirects(false);
            try {
                // Only getting a status line matters; its value is ignored, so 404 or 500 still
                // succeed.
                connection.getResponseCode();
            } finally {
                // Runs even when getResponseCode throws, so the connection is released on both
                // paths.
                connection.disconnect();
            }
            // Covers connection setup and the HEAD answer, not the DNS lookup; toJson appends
            // "ms".
            item.setDelay(System.currentTimeMillis() - start);
            item.setSuccess(true);
        } catch (Exception e) {
            item.setApiDiagnoseOk(false);
            item.setSuccess(false);
            // A connect timeout, for example, gives "SocketTimeoutException"; String.valueOf turns
            // a null message into "null".
            item.setFailReason(e.getClass().getSimpleName());
            item.setError(String.valueOf(e.getMessage()));
        }
    }

    static JSONObject toJson(DiagnoseNetworkItem item) throws Exception {
        JSONObject object = new JSONObject();
        object.put("name", item.getName());
        object.put("url", item.getUrl());
        object.put("success", item.getSuccess());
        // Null when the node never got an HTTP answer.
        if (item.getDelay() != null) {
            object.put("delay", item.getDelay() + "ms");
        }
        object.put("dns_ip", item.getDnsIps());
        object.put("dns_delay", item.getDnsDelay());
        object.put("fail_reason", item.getFailReason());
        return object;
    }

    /** The entry of array whose "type" is type, added (marked unsuccessful) when missing. */
    static JSONObject entry(JSONArray array, String type) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // The first object with that type wins; elements that are not objects are skipped.
            if (object != null && type.equals(object.optString("type"))) {
                return object;
            }
        }
        JSONObject object = new JSONObject();
        object.put("type", type);
        // Starts unsuccessful; each caller then overwrites success with its own rule.
        object.put("success", false);
        array.put(object);
        return object;
    }
}
