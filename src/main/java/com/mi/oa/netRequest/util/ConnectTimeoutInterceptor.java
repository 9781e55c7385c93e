/*
 * Lets a Retrofit service method override the client's connect and read timeouts for its own
 * calls. Retrofit tags each request with an Invocation. When the invoked method carries
 * DynamicTimeout with a positive value, both timeouts become that many milliseconds for this
 * chain; otherwise the request goes ahead with the client's defaults.
 */
package com.mi.oa.netRequest.util;

import com.mi.oa.annotation.DynamicTimeout;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class ConnectTimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation != null ? invocation.method() : null;
        DynamicTimeout timeout = method != null ? method.getAnnotation(DynamicTimeout.class) : null;
        // A zero or negative value falls back to the defaults rather than meaning no timeout.
        if (timeout == null || timeout.timeout() <= 0) {
            return chain.proceed(request);
        }
        return chain
                .withConnectTimeout(timeout.timeout(), TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout.timeout(), TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
