/*
 * Builds OkHttp clients and sends GET and JSON POST requests with them. The general clients take
 * TLS trust from the system CAs, extended by a self-signed certificate when one is stored under
 * self_signed_cert; the chain for that is getCertFromString, then createCustomTrustManager, then
 * createSSLSocketFactory. The VPN clients route sockets through the shared protected socket
 * factories, which initProtectedOkHttpClient should set before getVpnHttpClient is called;
 * otherwise a new protected SSL factory is created and no protected socket factory is used. Every
 * client gets HttpHeaderInterceptor, and a CookieJarImpl when cookies are needed. Each builder
 * first calls setKeepAliveTime, whose reflection runs once per process.
 */
package com.bytedance.topgo.utils.http;

import android.text.TextUtils;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.base.vpn.ProtectedSSLSocketFactory;
import com.bytedance.topgo.base.vpn.ProtectedSocketFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.Logger2;
import unnamed.StringUtils2;

public class HttpsClientUtil {
    /**
     * Default connect, read and write timeout, in seconds, for the general clients.
     */
    public static final int interval_timeout = 30;
    /**
     * Default value, in seconds, for each of the three VPN client timeouts.
     */
    public static final int vpn_timeout = 12;
    private static String logTag = "HttpsClientUtil";
    /**
     * Becomes true on the first setKeepAliveTime call, so the reflection there runs only once.
     */
    private static AtomicBoolean atomicSetKeepalive = new AtomicBoolean(false);
    /**
     * Each shutdown step has its own try, so one failure does not skip the rest; clients built
     * here set no cache, so cache() returns null and that first step throws and is ignored.
     */
    public static void close(OkHttpClient client) {
        if (client != null) {
            try {
                client.cache().close();
            } catch (Exception e) {
            }
            try {
                client.dispatcher().executorService().shutdown();
            } catch (Exception e) {
            }
            try {
                client.connectionPool().evictAll();
            } catch (Exception e) {
            }
            try {
                // Wakes any thread waiting on the pool's monitor once the pool has been evicted.
                ConnectionPool connectionPool = client.connectionPool();
                synchronized (connectionPool) {
                    connectionPool.notifyAll();
                }
            } catch (Exception e) {
            }
        }
    }
    public interface DonwloadListener {
        public void onComplete(String path);

        public void onPorcessing(long total, long current);

        public void onFailure(Exception e);
    }

    public static final String MEDIATYPE_APPLICATION_JSON = "application/json; charset=utf-8";
    public static final String MEDIATYPE_TEXT_PLAIN = "text/plain; charset=utf-8";

    public static X509TrustManager createCustomTrustManager(Certificate c) {
        try {
            // Create a KeyStore containing our trusted CAs
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty store, which must happen before any entry
            // can be set.
            localTrustStore.load(null, null);
            if (c instanceof X509Certificate) {
                // The custom certificate is stored with its issuer name as the alias.
                localTrustStore.setCertificateEntry(((X509Certificate) c).getIssuerDN().getName(), c);
            } else {
                throw new java.security.cert.CertificateException("createCustomTrustManager: input cert is not x509Certificate");
            }
            X509TrustManager defaultTrustManager = createStandardTrustManager();
            if (defaultTrustManager != null) {
                for (X509Certificate defaultTrustCert : defaultTrustManager.getAcceptedIssuers()) {
                    // System CAs use the issuer name plus the serial number as their alias, so CAs
                    // that share an issuer don't overwrite each other; issuer CN=Root with serial
                    // 5 gives alias CN=Root5. The resulting manager trusts both the custom
                    // certificate and the system CAs.
                    localTrustStore.setCertificateEntry(defaultTrustCert.getIssuerDN().getName() + defaultTrustCert.getSerialNumber(), defaultTrustCert);
                }
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(localTrustStore);

            final TrustManager[] trustManagers = tmf.getTrustManagers();
            // The factory must yield exactly one X509 trust manager; anything else throws and ends
            // in the null return.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(logTag, "createCustomTrustManager: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * A null result, from any failure to create or initialise the TLS context, makes
     * getHttpsClient keep OkHttp's default SSL setup.
     */
    public static SSLSocketFactory createSSLSocketFactory(TrustManager trustManager) {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The null key managers and null random source make the context use its defaults; only
            // the trust manager is custom.
            sc.init(null, new TrustManager[]{trustManager}, null);
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sSLSocketFactory;
    }

    public static X509TrustManager createStandardTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            final TrustManager[] trustManagers = tmf.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(logTag, "createStandardTrustManager:" + e.getMessage(), e);
        }
        return null;
    }

    private static Call generateGetSyncCall(OkHttpClient client, String url, Map<String, String> datas, Map<String, String> headers, boolean isNeedInit) {
        return generateGetSyncCall(client, url, datas, headers, isNeedInit, null);
    }

    private static Call generateGetSyncCall(OkHttpClient client, String url, Map<String, String> datas, Map<String, String> headers, boolean isNeedInit, NetEventModel netEventModel) {
        StringBuilder dataBuilder = new StringBuilder();
        if (datas != null) {
            int start = 0;
            // Builds key=value pairs joined by & in the map's iteration order, URL-encoding only
            // the values; a="1 2" and b="x" give a=1+2&b=x.
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                if (start == 0) {
                    dataBuilder.append(entry.getKey());
                    dataBuilder.append("=");
                    dataBuilder.append(URLEncoder.encode(entry.getValue()));
                } else {
                    dataBuilder.append("&");
                    dataBuilder.append(entry.getKey());
                    dataBuilder.append("=");
                    dataBuilder.append(URLEncoder.encode(entry.getValue()));
                }
                start++;
            }
        }

        if (dataBuilder.length() > 0) {
            // The check needs indexOf to be positive, so a "?" at position 0 does not count. Given
            // url u and the pairs above, the result is u?a=1+2&b=x.
            if (url.indexOf("?") > 0) {
                url = url + "&" + dataBuilder;
            } else {
                url = url + "?" + dataBuilder;
            }
        }
        // This runs after the data is added, so in that example the device query follows with & as
        // the separator.
        if (isNeedInit) {
            String deviceQuery = Logger2.getDeviceQuery(CacheManager.getInstance().getApplication());
            if (url.indexOf("?") > 0) {
                url = StringUtils2.join(url, "&", deviceQuery);
            } else {
                url = StringUtils2.join(url, "?", deviceQuery);
            }
        }
        Logger2.logInfo(logTag, "[+] url = " + url);

        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps duplicates, so a repeated name is sent once per entry.
                builder.addHeader(entry.getKey(), entry.getValue());
                Logger2.logDebug(logTag);
            }
        }
        if (netEventModel != null) {
            // The model is attached as a typed tag, so code that holds the request can read it
            // back with tag(NetEventModel.class).
            builder.tag(NetEventModel.class, netEventModel);
        }

        // Any User-Agent given in the headers map is replaced by the application's value.
        Request request = builder.url(url).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).build();
        return client.newCall(request);
    }

    public static Certificate getCertFromString(String cert) {
        Certificate c = null;
        try {
            // Both PEM markers must be present, otherwise null is returned; a null string throws
            // NullPointerException, which this method does not catch.
            if (!cert.contains("BEGIN CERTIFICATE") || !cert.contains("END CERTIFICATE")) {
                throw new CertificateException("getCertFromString: unexpected input format");
            }
            // The okio buffer turns the string into a UTF-8 input stream for the certificate
            // factory.
            okio.Buffer buffer = new okio.Buffer();
            buffer.writeUtf8(cert);
            java.io.InputStream bufferIS = buffer.inputStream();
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            c = factory.generateCertificate(bufferIS);
        } catch (CertificateException e) {
            Logger2.logError(logTag, "[-] failed to getCertFromString", e);
        }
        return c;
    }

    /**
     * Shortens the keep-alive time of OkHttp's static executors (only once per process),
     * so that their idle threads can end.
     */
    private static void setKeepAliveTime() {
        // compareAndSet lets only the first caller run the reflection, even when several callers
        // arrive at the same time.
        if (atomicSetKeepalive.compareAndSet(false, true)) {
            // Each field is changed in its own try, so if one field is absent or is not a
            // ThreadPoolExecutor, the other is still tried and the failure is ignored.
            try {
                Class<?> clazz = Class.forName("okhttp3.ConnectionPool");
                Field field = clazz.getDeclaredField("executor");
                field.setAccessible(true);
                // The field is static, so it is read with a null instance.
                ThreadPoolExecutor instance = (ThreadPoolExecutor) field.get(null);
                instance.setKeepAliveTime(1, TimeUnit.NANOSECONDS);
                Logger2.logDebug(logTag);
            } catch (Exception e) {
            }

            try {
                Class<?> clazz2 = Class.forName("okhttp3.internal.http2.Http2Connection");
                Field field2 = clazz2.getDeclaredField("listenerExecutor");
                field2.setAccessible(true);
                ThreadPoolExecutor instance2 = (ThreadPoolExecutor) field2.get(null);
                instance2.setKeepAliveTime(1, TimeUnit.NANOSECONDS);
                Logger2.logDebug(logTag);
            } catch (Exception e) {
            }
        }
    }

    public static OkHttpClient getHttpsClient(SocketFactory socketFactory, SSLSocketFactory sslSocketFactory, boolean needCookie) {
        return getHttpsClient(socketFactory, sslSocketFactory, needCookie, interval_timeout);
    }

    public static OkHttpClient getHttpsClient(SocketFactory socketFactory, SSLSocketFactory sslSocketFactory, boolean needCookie, int interval_timeout) {
        setKeepAliveTime();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // If either factory call throws, the error is logged and the client is still built,
            // keeping whatever was set before the failure.
            if (socketFactory != null) {
                builder.socketFactory(socketFactory);
            }
            if (sslSocketFactory != null ) {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }catch (Exception e){
            Logger2.logError(logTag, "[-] failed to setSSL", e);
        }
        if (needCookie) {
            // Both flags are true, so cookies are sent and API-host cookies go to every host.
            builder.cookieJar(new CookieJarImpl(true, true));
        }
        // The same value, in seconds, applies to connect, read and write; the parameter hides the
        // class constant of the same name, so 30 is used only when a caller passes it.
        return builder.connectTimeout(interval_timeout, TimeUnit.SECONDS)
                .readTimeout(interval_timeout, TimeUnit.SECONDS)
                .writeTimeout(interval_timeout, TimeUnit.SECONDS)
                .addInterceptor(new HttpHeaderInterceptor())
                .build();
    }

    /**
     * The body and the response are closed in separate tries, so a null body or an already closed
     * response is ignored.
     */
    public static void close(Response response) {
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception e) {
            }
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    public static OkHttpClient getHttpsClient(boolean needCookie) {
        return getHttpsClient(needCookie, interval_timeout);
    }

    public static OkHttpClient getHttpsClient(boolean needCookie, int interval_timeout) {
        // An empty string, which is also the default, means that no self-signed certificate is
        // stored.
        String cert = CacheManager.getInstance().getGlobalString("self_signed_cert", "");
        if (!TextUtils.isEmpty(cert)) {
            // If any step in the chain fails, the factory is null and the client falls back to the
            // default SSL setup.
            SSLSocketFactory sslSocketFactory = createSSLSocketFactory(createCustomTrustManager(getCertFromString(cert)));
            return getHttpsClient(null, sslSocketFactory, needCookie, interval_timeout);
        } else {
            return getHttpsClient(null, null, needCookie, interval_timeout);
        }
    }

    public static void requestGet(OkHttpClient client, String url, Callback callback, Map<String, String> data, Map<String, String> headers, boolean isNeedInit) {
        Call call = generateGetSyncCall(client, url, data, headers, isNeedInit);
        // Runs asynchronously, and OkHttp calls the callback on one of its dispatcher threads.
        call.enqueue(callback);
    }

    public static Response requestGetSync(OkHttpClient client, String url, Map<String, String> data, Map<String, String> headers, boolean isNeedInit) {
        return requestGetSync(client, url, data, headers, isNeedInit, null);
    }

    public static Response requestGetSync(OkHttpClient client, String url, Map<String, String> data, Map<String, String> headers, boolean isNeedInit, NetEventModel netEventModel) {
        Call call = generateGetSyncCall(client, url, data, headers, isNeedInit, netEventModel);
        Response response = null;
        try {
            // An IOException is printed and swallowed, so null is returned; callers must check for
            // it and close a non-null response, for example with close(Response).
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static Response requestGetSyncWithException(OkHttpClient client, String url, Map<String, String> data, Map<String, String> headers, boolean isNeedInit) throws IOException {
        Call call = generateGetSyncCall(client, url, data, headers, isNeedInit);
        // Unlike requestGetSync, an IOException reaches the caller, and no network event model is
        // attached.
        Response response = call.execute();
        return response;
    }

    public static Response requestPostJsonSync(OkHttpClient client, String url, JSONObject params, Map<String, String> headers, boolean isNeedInit) throws Exception {
        // The device query is appended in the same way as for GET; the JSON parameters go into the
        // body, not the URL.
        if (isNeedInit) {
            String deviceQuery = Logger2.getDeviceQuery(CacheManager.getInstance().getApplication());
            if (url.indexOf("?") > 0) {
                url = StringUtils2.join(url, "&", deviceQuery);
            } else {
                url = StringUtils2.join(url, "?", deviceQuery);
            }
        }
        Logger2.logInfo(logTag, "[+] url = " + url);
        // params must not be null; its string form becomes the request body.
        String json = params.toString();
        Logger2.logDebug(logTag);

        RequestBody body = RequestBody.create(MediaType.parse(MEDIATYPE_APPLICATION_JSON), json);
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
                Logger2.logDebug(logTag);
            }

        }

        builder.url(url).post(body).removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent());
        // Any failure while executing the call goes to the caller, which owns the returned
        // response and must close it.
        Response response = client.newCall(builder.build()).execute();
        return response;
    }

    /**
     * HttpHeaderInterceptor sets this same value again on every request.
     */
    public static String getUserAgent() {
        return TopGoApplication.userAgent;
    }

    /**
     * Shared by all VPN clients; set by initProtectedOkHttpClient, and created by getVpnHttpClient
     * when it is still null.
     */
    public static ProtectedSSLSocketFactory protectedSSLSocketFactory;
    public static ProtectedSocketFactory protectedSocketFactory;

    public static void initProtectedOkHttpClient(ProtectedSSLSocketFactory protectedSSLSocketFactory,
                                                 ProtectedSocketFactory protectedSocketFactory) {
        HttpsClientUtil.protectedSSLSocketFactory = protectedSSLSocketFactory;
        HttpsClientUtil.protectedSocketFactory = protectedSocketFactory;

    }
    public static void setSSL(OkHttpClient.Builder builder, ProtectedSocketFactory protectSocketFactory, ProtectedSSLSocketFactory protectedSSLSocketFactory) throws Exception {
        try {
            // The standard trust manager backs the default TLS factory built below.
            X509TrustManager trustManager = createStandardTrustManager();
            Logger2.logInfo(logTag, "[-] setssl trustmanager is " + trustManager);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslFactory = sc.getSocketFactory();
            if (protectedSSLSocketFactory != null) {
                // The delegate is set only while it is null, so later calls keep the first
                // delegate even if the stored certificate changes.
                if (protectedSSLSocketFactory.delegate == null) {
                    String cert = CacheManager.getInstance().getGlobalString("self_signed_cert", "");
                    if (!TextUtils.isEmpty(cert)) {
                        // A stored self-signed certificate takes precedence over the standard
                        // factory.
                        protectedSSLSocketFactory.setDelegate(createSSLSocketFactory(createCustomTrustManager(getCertFromString(cert))));
                    } else {
                        protectedSSLSocketFactory.setDelegate(sslFactory);
                    }
                }
                builder.sslSocketFactory(protectedSSLSocketFactory);
            } else {
                // Without a protected factory, the standard factory is used with its trust
                // manager; a null trust manager leads to the logged error below, and the builder
                // keeps its default SSL setup.
                if (trustManager != null) {
                    builder.sslSocketFactory(sslFactory, trustManager);
                } else {
                    throw new CertificateException("trustManager is null");
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller goes on to build the client.
            Logger2.logError(logTag, "[-] failed to setSSL", e);
        }

        // The socket factory is set outside the try, so it is applied even if the SSL setup
        // failed.
        if (protectSocketFactory != null) {
            builder.socketFactory(protectSocketFactory);
        }
    }

    public static OkHttpClient getVpnHttpClient() {
        // Uses 12 seconds each for connect, read and write.
        return getVpnHttpClient(vpn_timeout, vpn_timeout, vpn_timeout);
    }

    public static OkHttpClient getVpnHttpClient(long connectTimeout, long readTimeout, long writeTimeout) {
        return getVpnHttpClient(connectTimeout, readTimeout, writeTimeout, null);
    }

    public static OkHttpClient getVpnHttpClient(long connectTimeout, long readTimeout, long writeTimeout, EventListener.Factory factory) {
        setKeepAliveTime();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (factory != null) {
            builder.eventListenerFactory(factory);
        }
        // VPN clients always send cookies, including API-host cookies to other hosts.
        builder.cookieJar(new CookieJarImpl(true, true));
        // The server certificate is checked against AppConfig's VPN domain rather than the
        // requested hostname, which is only logged; any exception counts as a failed check.
        builder.hostnameVerifier((hostname, session) -> {
            boolean ret;
            try {
                HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                ret = hostnameVerifier.verify(AppConfig.getVpnDomain(), session);
                Logger2.logInfo(logTag, "hostnameVerifier try verify result = " + ret
                        + ", hostname = " + hostname);
            } catch (Exception e) {
                ret = false;
                Logger2.logError(logTag, "hostnameVerifier verify error", e);
            }
            return ret;
        });
        try {
            // The factory created here is stored in the shared field, so later VPN clients reuse
            // it together with its delegate.
            if (protectedSSLSocketFactory == null) {
                protectedSSLSocketFactory = new ProtectedSSLSocketFactory();
            }

            setSSL(builder, protectedSocketFactory, protectedSSLSocketFactory);
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] failed to setSSL", e);
        }
        // All three timeouts are in seconds.
        return builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(new HttpHeaderInterceptor())
                .build();
    }
}
