/*
 * Fetches the VPN settings from the API when asked and publishes them to observers through
 * settingInfo. checkUpdate subscribes to the repository's getVpnSetting call. A failure goes to
 * the inherited network error handler, and a success replaces the LiveData value even when the
 * result is null.
 */
package com.bytedance.topgo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.topgo.bean.VpnSettingBean;

import unnamed.ApiRepository;
import unnamed.RequestViewModel;
import androidx.lifecycle.MutableLiveData;
import unnamed.ResultCallback;
import unnamed.RxHelper;

public class AboutViewModel extends RequestViewModel {

    /**
     * Holds the latest settings from checkUpdate and stays unset until the first successful
     * response.
     */
    public MutableLiveData<VpnSettingBean> settingInfo = new MutableLiveData<>();

    private final ApiRepository mRepository;

    public AboutViewModel(@NonNull Application application) {
        super(application);
        mRepository = ApiRepository.Holder.INSTANCE;
    }

    public void checkUpdate() {
        ResultCallback call = new ResultCallback(this) {
            @Override
            public void loadFail(Throwable e) {
                AboutViewModel.this.handleNetworkError(e);
            }

            @Override
            public void loadSuccess(@Nullable Object result) {
                VpnSettingBean vpnSettingBean = (VpnSettingBean) result;
                settingInfo.setValue(vpnSettingBean);
            }
        };
        RxHelper.subscribe(mRepository.api.getVpnSetting(), call);
    }


}
