/*
 * Converts any Throwable from a request into an ApiException that carries an ErrorType code and a
 * localized message. HTTP errors get HTTP_ERROR and a message chosen by status. Gson, org.json and
 * Android parse errors get PARSE_ERROR, connection failures get NETWORK_ERROR, and anything else
 * gets UNKNOWN.
 */
package com.mi.oa.lib.common.http;

import android.content.res.Resources;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.mi.oa.lib.common.R;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * @Description 网络异常统一处理
 */

public class ExceptionEngine {
    /**
     * 对应 HTTP 的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * resources must not be null, because every branch reads a string from it.
     */
    public static ApiException handleException(Throwable e, Resources resources) {
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ApiException ex = new ApiException(e, ErrorType.HTTP_ERROR);
            // 401 and 403 give the auth-failure text and 500 the server-error text. 404, 408, 502,
            // 503, 504 and any unlisted status such as 400 give the network-error text.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                    ex.message = resources.getString(R.string.host_auth_failure_error);
                    break;
                case NOT_FOUND:
                    ex.message = resources.getString(R.string.host_network_error);
                    break;
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                    ex.message = resources.getString(R.string.host_network_error);
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.message = resources.getString(R.string.host_server_error);
                    break;
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = resources.getString(R.string.host_network_error);
                    break;
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // BaseObserver sends a JsonParseException here when decrypted data is neither a JSON
            // object nor a JSON array.
            ApiException ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.message = resources.getString(R.string.host_parse_error);
            return ex;
        } else if (e instanceof ConnectException) {
            ApiException ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = resources.getString(R.string.host_network_error);
            return ex;
        } else {
            // Exceptions such as SocketTimeoutException, which is not a ConnectException, land
            // here as UNKNOWN but still show the network-error text.
            ApiException ex = new ApiException(e, ErrorType.UNKNOWN);
            ex.message = resources.getString(R.string.host_network_error);
            return ex;
        }
    }
}
