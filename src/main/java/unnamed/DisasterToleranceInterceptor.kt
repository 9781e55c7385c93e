/*
 * Moves request URLs onto the currently active base URL when they point at the other known host,
 * and passes every other request through unchanged. Nothing is rewritten when no backup host is
 * set or when the URL contains the check path. Which host counts as the other one depends on the
 * backup-domain flag: the default URL when the flag is on, the backup host when it is off. Only
 * the URL is replaced, on a builder copy of the original request.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 容灾调用总入口，负责做域名切换
 * 所有API的调用都要在这里拦截，因此尽量少插入逻辑，不要做太重的耗时操作
 */
class DisasterToleranceInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // With no backup host set, every request goes through untouched.
        if (AppConfig.getBackupHost().isNullOrEmpty()) {
            return chain.proceed(request)
        }

        var requestHost = request.url().toString()
        // 排除对探活接口的拦截
        if (requestHost.contains("/api/disaster/check")) {
            return chain.proceed(request)
        }

        // 目标域名是走正常请求的，则不拦截
        var targetDomain = ""
        // A URL already under the active URL keeps it as its target and is passed through at the
        // isEffectiveRequest check.
        val matchesEffective = requestHost.startsWith(AppConfig.getActiveUrl())
        if (matchesEffective) {
            targetDomain = AppConfig.getActiveUrl()
        }
        // When the backup domain is enabled, only URLs under the default URL are candidates for
        // rewriting. Otherwise only URLs under the backup host are.
        if (!matchesEffective && AppConfig.isBackupDomainEnabled()) {
            targetDomain = if (requestHost.startsWith(AppConfig.getDefaultUrl())) {
                AppConfig.getDefaultUrl()
            } else {
                ""
            }
        } else if (!matchesEffective) {
            targetDomain = if (requestHost.startsWith(AppConfig.getBackupHost())) {
                AppConfig.getBackupHost()
            } else {
                ""
            }
        }

        // A URL under neither known prefix is left alone.
        if (targetDomain.isNullOrEmpty()) {
            return chain.proceed(request)
        }

        val isEffectiveRequest = targetDomain == AppConfig.getActiveUrl()
        if (isEffectiveRequest) {
            return chain.proceed(request)
        }

        // 需要切换域名
        val newRequestBuilder = request.newBuilder()
        if (!isEffectiveRequest) {
            val originUrlString = request.url().toString()
            // String.replace changes every occurrence of the target prefix, not only the leading
            // one. A URL that repeats it elsewhere, for example in a query value, is changed there
            // too.
            val newUrlString = originUrlString.replace(targetDomain, AppConfig.getActiveUrl())
            Logger2.logInfo(
                TAG,
                "need switch domain, urlValue=$originUrlString newUrlValue=$newUrlString"
            )
            newRequestBuilder.url(newUrlString)
        }

        return chain.proceed(newRequestBuilder.build())
    }

    companion object {
        private const val TAG = "DisasterToleranceInterceptor"
    }
}
