/*
 * Adds one service to the helper's in-memory map, then logs the whole map and writes it as JSON to
 * preferences.
 */
package unnamed;

import android.content.Context;

import com.byted.cast.common.ContextManager;
import com.byted.cast.common.PreferenceUtils;
import com.byted.cast.common.source.ServiceInfo;
import com.byted.cast.common.utils.GsonUtils;

/**
 * 服务缓存写入器
 * 将服务信息加入缓存并写入磁盘
 */
public class ServiceCacheWriter implements Runnable {
    public final ServiceInfo serviceInfo;
    public final CacheHelper cacheHelper;

    public ServiceCacheWriter(CacheHelper cacheHelper, ServiceInfo serviceInfo) {
        this.cacheHelper = cacheHelper;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public void run() {
        CacheHelper cacheHelper = this.cacheHelper;
        ServiceInfo serviceInfo = this.serviceInfo;
        // The key is ip_port_name; for example, ip a, port 1 and name n give a_1_n. A service with
        // the same three values replaces the earlier entry.
        String key = serviceInfo.ip + "_" + serviceInfo.port + "_" + serviceInfo.name;
        cacheHelper.serviceMap.put(key, serviceInfo);
        String serviceJson = GsonUtils.toJsonIgnoreException(cacheHelper.serviceMap);
        cacheHelper.logger.i("BDLinkServiceDiskCacheHelper",
                StringUtils2.newBuilder("writeCacheInner size: ").append(cacheHelper.serviceMap.size()).append(", serviceMap: ").append(serviceJson).toString());
        Context context = cacheHelper.context;
        // Without a context nothing is persisted, and a missing cast context stores the JSON under
        // an empty project id.
        if (context != null) {
            ContextManager.CastContext castContext = cacheHelper.castContext;
            PreferenceUtils.setBDLinkServiceInfo(context, castContext == null ? "" : castContext.getProjectId(), serviceJson);
        }
    }
}
