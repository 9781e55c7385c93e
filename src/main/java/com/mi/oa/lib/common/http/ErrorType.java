package com.mi.oa.lib.common.http;

/**
 * @Description 错误类型
 */
public class ErrorType {
    /**
     * 未知异常
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * http 状态码错误
     */
    public static final int HTTP_ERROR = 1003;
}
