/*
 * Contract for a service-discovery component. It offers setup with a Context, a logger and a
 * library loader, and starts and stops browsing, with results going to the browse listener.
 * Services can also be added directly or from the disk cache, and listServices returns the known
 * services for a SearchType. A write-cache listener and generic options can be set, and destroy
 * releases the component.
 */
package unnamed;

import android.content.Context;

import com.byted.cast.common.api.IBrowseListener;
import com.byted.cast.common.api.ILibraryLoader;
import com.byted.cast.common.api.ILogger;
import com.byted.cast.common.api.IWriteCacheListener;
import com.byted.cast.common.source.ServiceInfo;
import com.ss.cast.discovery.SearchType;

import java.util.List;

public interface CastDiscoveryService {
    void init(Context context);

    void setLogger(ILogger logger);

    void setLibraryLoader(ILibraryLoader libraryLoader);

    void onDiskCacheFoundService(ServiceInfo disServiceInfo);

    void addService(ServiceInfo newServiceInfo);

    List<ServiceInfo> listServices(SearchType searchType);

    void setOption(int optionType, Object... arg);

    void destroy();

    void startBrowse();

    void stopBrowse();

    void setBrowseResultListener(IBrowseListener browseListener);

    void setWriteCacheListener(IWriteCacheListener writeCacheListener);
}
