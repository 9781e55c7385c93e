package cn.dalnevel.xiaomi.family.http.util;

/**
 * The family services are reached through the host's bridge (/bridge/transfer), so they share the
 * host's Retrofit clients: base URL, timeouts and the common form fields of its interceptor.
 */
public class BaseServiceUtil extends com.mi.oa.netRequest.util.BaseServiceUtil {
}
