/*
 * Unwraps the response payload and caches it under a shared attribute key. Data that is not a
 * BaseResponse, or a null payload, leaves any earlier cached value in place, and failures are only
 * logged.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.service.WorkService;

/**
 * WorkService's loadSecurityCheckConfig result: the security-check items go where
 * SecurityConfigViewModel reads them (CacheManager attribute "security_check_config").
 */
public class ConfigCallback implements LoadCallback<Object> {
    private final WorkService service;

    public ConfigCallback(WorkService service) {
        this.service = service;
    }

    @Override
    public void loadSuccess(@Nullable Object data) {
        if (data instanceof BaseResponse) {
            Object items = ((BaseResponse<?>) data).data;
            if (items != null) {
                // A later success replaces the earlier entry under the same key.
                CacheManager.getInstance().attributes.put("security_check_config", items);
            }
        }
    }

    @Override
    public void loadFail(Throwable t) {
        Logger2.logError("WorkService", "load security check config failed", t);
    }
}
