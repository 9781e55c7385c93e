/*
 * Runs a keyword search against the employee address service and hands the matching users back
 * through a FragmentCallback. A BaseSubscriber wraps an onNext listener together with the Context.
 * BaseServiceUtil builds a MainService proxy, and BaseModel.sendRequest joins the subscriber to
 * the request it returns. The caller's callback is invoked only from onNext, once a response
 * arrives.
 */
package cn.dalnevel.xiaomi.family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.result.SearchAddressResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;

import java.util.List;

/**
 * @描述: 首页查询人员
 */
public class EmployeeSearchController {
    private Context mContext;

    public EmployeeSearchController(Context context) {
        this.mContext = context;
    }

    //家庭住址搜索
    public void searchEmployeeTask(String keyword, final FragmentCallback<List<SearchResultEntity>> callback) {
        // The listener turns the wrapped HttpResult into the plain user list, so callers never see
        // the HttpResult envelope.
        BaseSubscriber baseSubscriber = new BaseSubscriber(
                new SubscriberOnNextListener<HttpResult<SearchAddressResult>>() {
                    @Override
                    public void onNext(HttpResult<SearchAddressResult> httpResult) {
                        // Both a null result and a null data payload deliver null rather than an
                        // empty list, so callers must null-check before iterating.
                        if (null != httpResult && null != httpResult.getData()) {
                            callback.onCallBack(httpResult.getData().getUsers());
                        } else {
                            callback.onCallBack(null);
                        }
                    }
                }, mContext);
        // A new service proxy is built on every search; the literal first argument is passed to
        // searchEmployeeAddress unchanged, together with the keyword.
        MainService mainService = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(baseSubscriber,
                mainService.searchEmployeeAddress("family_common_info.app.family.address.search", keyword));
    }
}
