/*
 * Runs the DNS self-check for the URL held by a UserSelfDiagnoseBean: diagnose extracts the host,
 * resolves it with Wireguard.dnsNslookup and turns the outcome into a DiagnoseItemResult with
 * message and suggestion. The lookup details go into a DiagnoseResultSelfDns attached as the
 * result's info, whose collectionInfo later merges them into the "advance" entry of a JSON report
 * array.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DiagnoseItem;
import unnamed.Logger2;
import unnamed.NetworkDiagnoseTask;
import unnamed.NetworkStateUtils;

import wireguard.Wireguard;

public class SelfCheckDnsItem implements DiagnoseItem{
    public UserSelfDiagnoseBean diagnoseBean;
    public static final String LOG_TAG = "SelfCheckDnsItem";

    public SelfCheckDnsItem(UserSelfDiagnoseBean userSelfDiagnoseBean) {
        this.diagnoseBean = userSelfDiagnoseBean;
    }

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.DNS_SELFCHECK;
    }

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot networkSnapshot, VpnInfoBean vpnInfoBean, VpnManager vpnManager) {
        DiagnoseItemResult itemResult = new DiagnoseItemResult();
        itemResult.setType(DiagnoseCheckType.DNS_SELFCHECK);
        DiagnoseResultSelfDns resultSelfDns = new DiagnoseResultSelfDns();
        itemResult.setInfo(resultSelfDns);
        // A URL that fails to parse leaves domain as the "unknow" placeholder, which also skips
        // the lookup below; the raw URL is still recorded.
        String url = diagnoseBean.getUrl();
        resultSelfDns.setUrl(url);
        String domain = "unknow";
        try {
            URL urlObj = new URL(diagnoseBean.getUrl());
            domain = urlObj.getHost();
        } catch (Exception e) {
            Logger2.logError(LOG_TAG, "failed to parse url", e);
        }
        resultSelfDns.setDomain(domain);
        // Up to three attempts, stopping at the first non-empty answer; the measured time covers
        // all attempts together.
        long startTime = System.currentTimeMillis();
        if (!"unknow".equals(domain)) {
            for (int i = 0; i < 3; i++) {
                String nsResult = Wireguard.dnsNslookup(domain);
                if (!TextUtils.isEmpty(nsResult)) {
                    //成功
                    resultSelfDns.setIp(nsResult);
                    break;
                }
            }
        }
        long takeTime = System.currentTimeMillis() - startTime;
        resultSelfDns.setTime(takeTime);
        // Success depends only on whether an answer string was stored.
        resultSelfDns.setSuccess(!TextUtils.isEmpty(resultSelfDns.getIp()));
        if (!resultSelfDns.isSuccess()) {
            itemResult.setResult(DiagnoseResultType.ITEM_FAIL);
            itemResult.failCount = 1;
            // A failure taking over 2000 ms reports a timeout, otherwise a plain failure; e.g.
            // three attempts totalling 2500 ms give the timeout message.
            itemResult.setMsg(context.getString(takeTime > 2000 ? R.string.diagnose_selfcheck_dns_timeout : R.string.diagnose_selfcheck_dns_fail));
            HashMap<String, String> netWorkMap = new HashMap<>();
            NetworkStateUtils.collectNetworkInfo(context, netWorkMap);
            String proxyHost = netWorkMap.get("proxy_ip");
            String proxyPort = netWorkMap.get("proxy_port");
            // A configured proxy (non-empty proxy_ip and proxy_port other than "-1") gets the
            // proxy-specific suggestion and returns early, skipping the general DNS suggestion.
            if (!TextUtils.isEmpty(proxyHost) && !"-1".equals(proxyPort)) {
                itemResult.setSuggest(context.getString(R.string.diagnose_api_dns_suggest1));
                return itemResult;
            }
            itemResult.setSuggest(context.getString(R.string.diagnose_selfcheck_dns_suggest));
        } else {
            // A success sets no suggestion and leaves failCount at 0.
            itemResult.setResult(DiagnoseResultType.ITEM_SUCCESS);
            itemResult.setMsg(context.getString(R.string.diagnose_dns_ok));
        }
        return itemResult;
    }

    /**
     * Carries the lookup details, which diagnose fills in before collectionInfo is called.
     */
    public final static class DiagnoseResultSelfDns implements Serializable, IItemResult {
        private long time;
        private boolean success;
        private String url;
        private String ip;
        private String domain;

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult diagnoseItemResult, JSONArray jsonArray) {

            JSONObject resultSelfDns = null;
            boolean tag = false;
            try {
                //查找是否有高级检测对象的module
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if ("advance".equals(jsonObject.optString("type"))) {
                        tag = true;
                        resultSelfDns = jsonObject;
                        break;
                    }
                }
                JSONObject infoObj = null;
                if (tag) {
                    try {
                        // The found element is changed in place and returned, so the caller's
                        // array already holds the new values.
                        resultSelfDns.put("success", success);
                        infoObj = resultSelfDns.optJSONObject("info");
                        JSONObject dnsInfoObj = new JSONObject();
                        // The dns object is attached only when the entry already has an info
                        // object; otherwise it is filled but not placed anywhere.
                        if (infoObj != null) {
                            infoObj.put("dns", dnsInfoObj);
                        }
                        dnsInfoObj.put("domain", domain);
                        dnsInfoObj.put("success", success);
                        dnsInfoObj.put("time", time + "ms");
                        JSONArray ipArray = new JSONArray();
                        // ip holds answers separated by ";", each becoming one array element; when
                        // ip is null after a failed lookup, split throws, the catch logs it, and
                        // dns keeps domain, success and time but no ip.
                        String[] ips = ip.split(";");
                        for (String ipItem : ips) {
                            ipArray.put(ipItem);
                        }
                        dnsInfoObj.put("ip", ipArray);
                    } catch (Exception e) {
                        //构建json对象异常，异常不抛出
                        Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
                    }
                } else {
                    try {
                        throw new Exception("not found title: advance item");
                    } catch (Exception e){
                        Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
                    }
                }

            } catch (Exception e) {
                Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
            }
            return resultSelfDns;
        }

        public String getDomain() {
            return domain;
        }

        public String getIp() {
            return ip;
        }

        public long getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
