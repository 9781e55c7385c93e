/*
 * Builds one OkHttp client and one Retrofit instance on first use, and caches one implementation
 * per API interface. Every relative request is first aimed at a fixed placeholder host. An
 * interceptor swaps in the scheme, host and port of AppConfig.getActiveUrl() before the request
 * leaves, and DisasterToleranceInterceptor, added after it, sees the rewritten request.
 */
package unnamed;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit factory of the client: every API interface is created here. Requests go to the
 * activated tenant's base URL (the backup domain when fail-over is on), read at each request, so
 * a change of company or domain needs no new client.
 */
public class ServiceLocator {
    private static final String PLACEHOLDER_HOST = "tenant.invalid";
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ServiceLocator instance;

    /**
     * Accessed only inside the synchronized create, so a plain HashMap serves.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Retrofit retrofit;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * Not synchronized itself; it is called from create, which holds the lock.
     */
    private Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = HttpsClientUtil.getHttpsClient(true).newBuilder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Requests with another host, such as full URLs passed through @Url, go
                        // out unchanged.
                        if (!PLACEHOLDER_HOST.equals(request.url().host())) {
                            return chain.proceed(request);
                        }
                        HttpUrl base = HttpUrl.get(AppConfig.getActiveUrl());
                        // Only scheme, host and port change, while path and query stay. For
                        // example, with an active URL of scheme http, host h and port 8080, a call
                        // to /api/login goes to /api/login on h at port 8080 over http.
                        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .addInterceptor(new DisasterToleranceInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://" + PLACEHOLDER_HOST + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(TopGoApplication.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        Object api = services.get(service);
        if (api == null) {
            api = retrofit().create(service);
            services.put(service, api);
        }
        return (T) api;
    }
}
