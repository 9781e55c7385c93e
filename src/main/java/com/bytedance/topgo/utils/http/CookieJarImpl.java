/*
 * Supplies OkHttp with cookies for each request and hands response cookies to CacheManager for
 * storage. On a request, loadForRequest (when enabled) calls loadSuitableCookie. That method takes
 * every stored cookie from loadAllCookie, which also adds device_id, device_name and DT2 cookies
 * built for the request host, and then drops cookies whose domain does not fit the host. On a
 * response, saveFromResponse passes each cookie to CacheManager keyed by its name. The two
 * constructor flags decide whether cookies are sent at all and whether cookies for the default or
 * backup API host are also sent to other hosts.
 */
package com.bytedance.topgo.utils.http;

import android.bluetooth.BluetoothAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.CheckConstants;
import unnamed.Logger2;

public class CookieJarImpl implements CookieJar {
    private static String logTag = "CookieJarImpl";

    private static final String COOKIE_NAME_DEVICE_ID = "device_id";
    private static final String COOKIE_NAME_DEVICE_NAME = "device_name";

    /**
     * When false, loadForRequest returns a new empty list, so no cookies are attached to any
     * request.
     */
    private boolean isUseCookieOnRequest;
    /**
     * When true, cookies whose domain is the default or backup host pass the domain filter for any
     * request host; see isNeedTransformApiCookie.
     */
    private boolean isTransferApiCookie;

    public CookieJarImpl(boolean isUseCookieOnRequest, boolean isTransferApiCookie) {
        this.isUseCookieOnRequest = isUseCookieOnRequest;
        this.isTransferApiCookie = isTransferApiCookie;
    }

    /**
     * Names are lowercased before comparing, so a cookie named "Device_ID" also counts; such
     * cookies are kept by loadSuitableCookie even when their domain does not match.
     */
    private boolean isMustNeed(Cookie cookie) {
        return COOKIE_NAME_DEVICE_ID.equals(cookie.name().toLowerCase())
                || COOKIE_NAME_DEVICE_NAME.equals(cookie.name().toLowerCase());
    }

    private boolean isNeedTransformApiCookie(Cookie cookie) {
        Logger2.logInfo(logTag, "[+] isNeedTransformApiCookie: isTransferApiCookie ="
                + isTransferApiCookie
                + ", online domain = " + AppConfig.getEffectiveHost()
                + ", cookie domain = " + cookie.domain()
                + ", cookie name = " + cookie.name());
        // With the flag off, no cookie gets the cross-host exception.
        if (!isTransferApiCookie) {
            return false;
        }

        // Only the default and backup hosts are compared, ignoring case; the effective host in the
        // log above takes no part in the decision.
        return (AppConfig.getDefaultHost().equalsIgnoreCase(cookie.domain())
                || AppConfig.getBackupHost().equalsIgnoreCase(cookie.domain()));
    }

    /**
     * 保存httpUrl中的cookie
     */
    private void saveCookie(HttpUrl httpUrl, List<Cookie> list) {
        if (list== null) {
            return;
        }
        Logger2.logDebug(logTag);
        String domain = httpUrl.host();
        // Each cookie is stored under its name alone; the response host is only logged.
        for (Cookie cookie : list) {
            CacheManager.getInstance().saveCookie(cookie.name(), cookie, true);
            Logger2.logInfo(logTag, "[+] save cookie : domain=" + domain + ", " + cookie.name());
        }
    }

    /**
     * 读取本地所有cookie
     */
    public List<Cookie> loadAllCookie(HttpUrl httpUrl) {
        List<Cookie> allCookies = CacheManager.getInstance().loadAllCookies();
        // With no URL or no host, only the stored cookies are returned, without the three device
        // cookies added below.
        if (httpUrl == null) {
            return allCookies;
        }
        String hostDomain = httpUrl.host();
        if (hostDomain == null) {
            return allCookies;
        }
        Logger2.logInfo(logTag, "loadAllCookie url=" + httpUrl.toString());

        // The device cookies are built for the exact request host, so they always pass the
        // exact-host test in loadSuitableCookie.
        Cookie deviceIdCookie = new Cookie.Builder().domain(hostDomain).name(COOKIE_NAME_DEVICE_ID)
                .value(AppConfig.getDeviceId(CacheManager.getInstance().getApplication()))
                .expiresAt(253402300799999L)
                .build();
        String phoneName = null;
        // getDefaultAdapter returns null on a device without Bluetooth, and the call can throw;
        // either way the error is logged and the name falls back to "unknow".
        try {
            phoneName = BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            Logger2.logError(CheckConstants.TAG, "[-] failed to get phone name", e);
        }
        if (phoneName == null) {
            phoneName = "unknow";
        } else {
            // The name is URL-encoded before use as a cookie value, e.g. "My Phone" becomes
            // "My+Phone".
            phoneName = URLEncoder.encode(phoneName);
        }

        Cookie deviceNameCookie = new Cookie.Builder().domain(hostDomain).name(COOKIE_NAME_DEVICE_NAME)
                .value(phoneName)
                .expiresAt(253402300799999L)
                .build();

        allCookies.add(deviceIdCookie);
        allCookies.add(deviceNameCookie);

        // DT2 carries the same device ID with "-2" appended, so an ID of abc gives abc-2.
        allCookies.add(new Cookie.Builder().domain(hostDomain).name("DT2").value(AppConfig.getDeviceId(CacheManager.getInstance().getApplication()) + "-2")
                .expiresAt(253402300799999L)
                .build());
        return allCookies;
    }

    /**
     * 当前请求Request的Url，此方法只应该注入当前Url匹配的cookie
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        if (isUseCookieOnRequest) {
            return loadSuitableCookie(httpUrl);
        }
        return new ArrayList<>();
    }

    public List<Cookie> loadSuitableCookie(HttpUrl httpUrl) {
        List<Cookie> list = loadAllCookie(httpUrl);
        // A null or empty list is returned as it is.
        if (list == null || list.size() <= 0) {
            return list;
        }

        String path = httpUrl.encodedPath();
        Logger2.logInfo(logTag, "path = " + path);

        Iterator<Cookie> iterator = list.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Subdomain match for cookies that are not host-only: host a.b.c matches a cookie
            // domain of b.c because it ends with ".b.c", while a host-only cookie for b.c does not
            // match a.b.c.
            boolean domainMatch = !cookie.hostOnly()
                    && httpUrl.host().toLowerCase().endsWith("." + cookie.domain().toLowerCase());
            // A cookie is dropped only when it fails the exact-host test, the subdomain test, the
            // API-host exception and the device-cookie test; passing any one of them keeps it.
            if (!httpUrl.host().equalsIgnoreCase(cookie.domain()) && !domainMatch && !isNeedTransformApiCookie(cookie)) {
                if (!isMustNeed(cookie)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being walked.
                    iterator.remove();
                    Logger2.logInfo(logTag, "[+] unload cookie : domain=" + httpUrl.host() + ", " + cookie.name());
                    continue;
                }
            }
            Logger2.logInfo(logTag, "[+] load cookie : domain=" + httpUrl.host() + ", " + cookie.name());
        }
        return list;
    }

    /**
     * api中返回Set-Cookie后就可以调用此方法将cookie进行存储
     */
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        saveCookie(httpUrl, list);
    }
}
