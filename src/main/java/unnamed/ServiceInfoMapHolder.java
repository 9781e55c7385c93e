/*
 * Subclass that records LinkedHashMap<String, ServiceInfo> as TypeToken's type argument, where
 * reflection can read it at runtime.
 */
package unnamed;

import com.byted.cast.common.source.ServiceInfo;

import java.util.LinkedHashMap;

public class ServiceInfoMapHolder extends TypeToken<LinkedHashMap<String, ServiceInfo>> {
    public ServiceInfoMapHolder(CacheHelper cacheHelper) {
    }
}
