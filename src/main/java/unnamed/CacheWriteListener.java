/*
 * Forwards cache-write requests to the owning service's cache helper. Each request is logged, and
 * the write itself is posted as a ServiceCacheWriter to the helper's handler, so it runs on that
 * handler's thread and not the caller's.
 */
package unnamed;

import com.byted.cast.common.api.IWriteCacheListener;
import com.byted.cast.common.source.ServiceInfo;

public class CacheWriteListener implements IWriteCacheListener {
    public final CacheService owner;

    public CacheWriteListener(CacheService cacheService) {
        this.owner = cacheService;
    }

    @Override
    public void writeCache(ServiceInfo serviceInfo) {
        CacheHelper cacheHelper = this.owner.cacheHelper;
        cacheHelper.logger.i("BDLinkServiceDiskCacheHelper", "writeCache");
        cacheHelper.handler.post(new ServiceCacheWriter(cacheHelper, serviceInfo));
    }
}
