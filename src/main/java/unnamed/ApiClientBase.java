/*
 * The constructor builds the ApiRuntime that every generated service shares. It checks the base
 * URL, derives an OkHttp client that carries the subclass's interceptors, socket factories,
 * hostname verifier and cookie jar, and puts the response converters and call adapters in order.
 * create then checks a service interface and returns a dynamic proxy whose calls go through
 * ServiceInvocationHandler with that runtime. The constructor calls methods that subclasses
 * override, so those methods must not rely on subclass fields that are set later in the subclass
 * constructor.
 */
package unnamed;

import com.bytedance.topgo.base.vpn.ProtectedSSLSocketFactory;
import com.bytedance.topgo.base.vpn.ProtectedSocketFactory;
import com.bytedance.topgo.network.EnvironmentConfig;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * API客户端基础类
 * 统一管理网络请求配置、拦截器、转换器等组件
 */
public abstract class ApiClientBase {
    public ApiRuntime apiRuntime;

    public abstract String getOnlineBaseUrl();

    public abstract String getTestBaseUrl();

    public ApiClientBase() {
        PlatformSupport platform = PlatformSupport.INSTANCE;

        List<ResponseConverter.Factory> converterFactoryList = new ArrayList<>();

        List<ServiceCallAdapter.Factory> adapterFactoryList = new ArrayList<>();

        // The URL comes from getOnlineBaseUrl or getTestBaseUrl depending on which environment
        // constant is null; the test URL is chosen only when ONLINE is non-null and TEST is null.
        String configUrl = EnvironmentConfig.Environment.ONLINE == null
                ? getOnlineBaseUrl()
                : EnvironmentConfig.Environment.TEST == null
                    ? getTestBaseUrl()
                    : getOnlineBaseUrl();

        Objects.requireNonNull(configUrl, "baseUrl == null");
        HttpUrl baseUrl = HttpUrl.get(configUrl);
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }

        // newBuilder derives a client that shares the shared client's connection pool and
        // dispatcher, and NO_PROXY makes its requests ignore any system proxy.
        OkHttpClient.Builder okHttpClientBuilder = SharedHttpClient.INSTANCE.newBuilder();

        okHttpClientBuilder.proxy(Proxy.NO_PROXY);

        // This cast requires the concrete subclass to be DefaultApiClient; any other subclass
        // fails here with ClassCastException before the runtime exists.
        DefaultApiClient apiClient = (DefaultApiClient) this;
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(apiClient.getInterceptors());
        for (Interceptor interceptor : interceptors) {
            okHttpClientBuilder.addInterceptor(interceptor);
        }

        // A failure while setting up sockets is printed and swallowed, so the client is still
        // built without the protected factories; setSSL runs only when at least one factory is
        // non-null.
        try {
            ProtectedSSLSocketFactory sslSocketFactory = getSslSocketFactory();
            ProtectedSocketFactory socketFactory = getSocketFactory();
            if (sslSocketFactory != null || socketFactory != null) {
                HttpsClientUtil.setSSL(okHttpClientBuilder, socketFactory, sslSocketFactory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default getters return null, which leaves OkHttp's own hostname verifier and cookie
        // jar in place.
        if (getHostnameVerifier() != null) {
            okHttpClientBuilder.hostnameVerifier(getHostnameVerifier());
        }
        if (getCookieJar() != null) {
            okHttpClientBuilder.cookieJar(getCookieJar());
        }
        OkHttpClient client = okHttpClientBuilder.build();
        Objects.requireNonNull(client, "client == null");

        // The user converters are plain text first, then JSON, and this order is kept in the final
        // list.
        ArrayList<ResponseConverter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(new PlainTextConverterFactory());
        JsonMapper jsonParser = new JsonMapper();
        converterFactories.add(new JsonConverterFactory(jsonParser));
        for (ResponseConverter.Factory factory : converterFactories) {
            Objects.requireNonNull(factory, "factory == null");
            converterFactoryList.add(factory);
        }

        ArrayList<ServiceCallAdapter.Factory> adapterFactories = new ArrayList<>();
        adapterFactories.add(new AsyncCallAdapterFactory(null, true));
        for (ServiceCallAdapter.Factory factory : adapterFactories) {
            Objects.requireNonNull(factory, "factory == null");
            adapterFactoryList.add(factory);
        }

        Executor callbackExecutor = platform.callbackExecutor();

        ArrayList<ServiceCallAdapter.Factory> callAdapterFactoryList = new ArrayList<>(adapterFactoryList);

        CallbackExecutorAdapterFactory executorCallAdapterFactory = new CallbackExecutorAdapterFactory(callbackExecutor);
        // The call adapters end up in this order: the async factory; then
        // DefaultMethodCallAdapter, only where default methods are supported; then the executor
        // adapter, which is always added and delivers results on the platform callback executor.
        callAdapterFactoryList.addAll(platform.supportsDefaultMethods ? Arrays.asList(new ServiceCallAdapter.Factory[]{
                DefaultMethodCallAdapter.INSTANCE, executorCallAdapterFactory})
                : Collections.singletonList(executorCallAdapterFactory));

        // The list is sized for the user converters plus StandardConverterFactory and, when
        // default methods are supported, OptionalResultConverterFactory. StandardConverterFactory
        // goes first and the optional one goes last.
        ArrayList<ResponseConverter.Factory> converterFactoryList2 = new ArrayList<>(converterFactoryList.size() + 1 + (platform.supportsDefaultMethods ? 1 : 0));

        converterFactoryList2.add(new StandardConverterFactory());
        converterFactoryList2.addAll(converterFactoryList);
        converterFactoryList2.addAll(platform.supportsDefaultMethods ? Collections.singletonList(OptionalResultConverterFactory.INSTANCE) : Collections.emptyList());

        this.apiRuntime = new ApiRuntime(client, baseUrl, Collections.unmodifiableList(converterFactoryList2),
                Collections.unmodifiableList(callAdapterFactoryList), callbackExecutor, false);
    }

    public abstract ProtectedSSLSocketFactory getSslSocketFactory();

    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    public ProtectedSocketFactory getSocketFactory() {
        return null;
    }

    public <T> T create(Class<T> service) {
        ApiRuntime runtime = this.apiRuntime;
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // This is a breadth-first walk over the service and every interface it extends, and a
        // generic interface anywhere stops it. For example, Api extends Base<T> fails with "Type
        // parameters are unsupported on Base which is an interface of Api".
        ArrayDeque<Class<?>> checkQueue = new ArrayDeque<>(1);
        checkQueue.add(service);
        while (!checkQueue.isEmpty()) {
            Class<?> current = checkQueue.removeFirst();
            if (current.getTypeParameters().length != 0) {
                StringBuilder error = new StringBuilder("Type parameters are unsupported on ").append(current.getName());
                if (current != service) {
                    error.append(" which is an interface of ").append(service.getName());
                }
                throw new IllegalArgumentException(error.toString());
            }
            Collections.addAll(checkQueue, current.getInterfaces());
        }
        // When validateEagerly is set, each method is loaded now, skipping static methods and,
        // where supported, default methods, so any loadServiceMethod failure is thrown from
        // create.
        if (runtime.validateEagerly) {
            PlatformSupport platform = PlatformSupport.INSTANCE;
            for (Method method : service.getDeclaredMethods()) {
                if (!(platform.supportsDefaultMethods && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    runtime.loadServiceMethod(method);
                }
            }
        }
        // Every interface call on the proxy is routed to ServiceInvocationHandler, and the cast
        // holds because the proxy implements service.
        return (T) java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new ServiceInvocationHandler(runtime, service));
    }

    public CookieJar getCookieJar() {
        return null;
    }
}
