/*
 * One Retrofit instance, built with the VPN HTTP client and the app's Gson, creates the service
 * proxies. getInstance lazily makes the shared factory. create returns the proxy cached for an
 * interface, or builds and caches it on first request.
 */
package unnamed;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the VPN nodes' own APIs (https://<api ip>:<port>/vpn/...): full URLs per call, sent
 * through the VPN HTTP client (protected sockets, node certificates).
 */
public class NodeApiServiceFactory {
    private static volatile NodeApiServiceFactory instance;

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://node.invalid/")
            .client(HttpsClientUtil.getVpnHttpClient())
            .addConverterFactory(GsonConverterFactory.create(TopGoApplication.getGson()))
            .build();

    public static NodeApiServiceFactory getInstance() {
        if (instance == null) {
            synchronized (NodeApiServiceFactory.class) {
                if (instance == null) {
                    instance = new NodeApiServiceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so two threads asking for the same interface at once still end up sharing one
     * proxy. The unchecked cast holds because each proxy is stored under the very class it was
     * created from.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        Object api = services.get(service);
        if (api == null) {
            api = retrofit.create(service);
            services.put(service, api);
        }
        return (T) api;
    }
}
