/*
 * Sends VPN connect and disconnect events to the API server's /vpn/report endpoint, and records in
 * ReportStore whether each event was delivered. Both public paths go through report. It builds a
 * JSON body with a numeric type (100 for connect, 101 for disconnect) plus the bean's ip, public
 * key and mode, then posts it asynchronously through RxHelper. The LoadCallback passed in decides
 * the bookkeeping when the post finishes. A failure that arrives as an ActionError is still
 * recorded as reported, while any other failure is recorded as failed.
 */
package com.bytedance.topgo.base.vpn;

import androidx.annotation.Nullable;

import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.bean.VpnReportBean;
import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.network.error.ActionError;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Callback;
import unnamed.ReportStore;
import unnamed.LoadCallback;
import unnamed.Logger2;
import unnamed.ServiceProvider;
import unnamed.RxHelper;

public class VpnReportOperator {
    private static final String logTag;

    static {
        logTag = VpnReportOperator.class.getSimpleName();
    }

    private void report(final VpnReportBean vpnReportBean, final int n, final LoadCallback<BaseResponse> loadCallback) {
        final MediaType parse = MediaType.parse("application/json; charset=utf-8");
        final JSONObject jsonObject = new JSONObject();
        try {
            // The event type is sent as a string, for example "100" rather than 100.
            jsonObject.put("type", String.valueOf(n));
            jsonObject.put("ip", vpnReportBean.getIp());
            jsonObject.put("public_key", vpnReportBean.getPublicKey());
            jsonObject.put("mode", vpnReportBean.getMode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody create = RequestBody.create(parse, jsonObject.toString());
        // The target URL is built from the bean's own API address, so each report goes to the
        // server named in that bean.
        RxHelper.subscribe(ServiceProvider.Holder.INSTANCE.api.send(VpnLocationBean.getApiUrl(vpnReportBean.getApiIp(), vpnReportBean.getApiPort()) + "/vpn/report", create), loadCallback);
    }

    public void reportConnectVpn(final VpnReportBean vpnReportBean) {
        // Same report without a callback, so a code-1000 result is recorded but not passed on.
        this.reportConnectVpn(vpnReportBean, null);
    }

    public void reportConnectVpn(final VpnReportBean vpnReportBean, final Callback<ActionError> callback) {
        Logger2.logInfo(VpnReportOperator.logTag, "reportConnectVpn bean= " + vpnReportBean);
        this.report(vpnReportBean, 100, new LoadCallback<BaseResponse>() {
            @Override
            public void loadSuccess(@Nullable final BaseResponse baseResponse) {
                Logger2.logInfo(VpnReportOperator.logTag, "reportConnectVpn result= " + baseResponse);
                ReportStore.onReported(vpnReportBean);
                // The callback fires only when the response code is 1000, with the response fields
                // wrapped in an ActionError. A null response, or any other code, is recorded but
                // passed to no one.
                if (baseResponse != null && baseResponse.code == 1000 && callback != null) {
                    callback.onCallback(new ActionError(baseResponse.code, baseResponse.message, baseResponse.action));
                }
            }

            @Override
            public void loadFail(final Throwable t) {
                Logger2.logError(VpnReportOperator.logTag, "reportConnectVpn error ", t);
                // An ActionError counts as reported, and only error code 1000 reaches the
                // callback. Any other throwable, such as a network failure, is recorded as a
                // failed report instead.
                if (t instanceof ActionError) {
                    final ActionError actionError = (ActionError) t;
                    if (actionError.errorCode == 1000 && callback != null) {
                        callback.onCallback(actionError);
                    }
                    ReportStore.onReported(vpnReportBean);
                    return;
                }
                ReportStore.onReportFailed(vpnReportBean);
            }
        });
    }

    public void reportDisconnectVpn(final VpnReportBean vpnReportBean) {
        Logger2.logInfo(VpnReportOperator.logTag, "reportDisconnectVpn bean= " + vpnReportBean);
        this.report(vpnReportBean, 101, new LoadCallback<BaseResponse>() {
            @Override
            public void loadFail(final Throwable t) {
                Logger2.logError(VpnReportOperator.logTag, "reportDisconnectVpn error ", t);
                // Same bookkeeping as the connect path but with no callback. An ActionError counts
                // as reported, and anything else as failed.
                if (!(t instanceof ActionError)) {
                    ReportStore.onReportFailed(vpnReportBean);
                    return;
                }
                ReportStore.onReported(vpnReportBean);
            }

            @Override
            public void loadSuccess(@Nullable final BaseResponse baseResponse) {
                Logger2.logInfo(VpnReportOperator.logTag, "reportDisconnectVpn result= " + baseResponse);
                ReportStore.onReported(vpnReportBean);
            }
        });
    }
}
