package com.mi.oa.lib.common.util;

import com.mi.oa.lib.common.BaseApplication;

/**
 * Endpoints of the Mier server used by the shared library. Paths are joined to HOST.
 */
public class ApiHelper {

    public static String HOST = System.getProperty("mioa.server", BaseApplication.isUserDebug() ? "http://api-test.corp.example" : "https://api.corp.example");

    private static final String URL_DATA_CACHE_CONFIG = "/app/datacache/config";
    private static final String URL_JUMP_PLUGIN = "/app/home/miertp";
    private static final String URL_APP_LOG = "/applog/record";
    private static final String URL_MODEL_CALL_API = "/applog/modelcall";

    /**
     * A plugin's API path on the host, e.g. "/report/data" or "report/data".
     */
    public static String getUrlPlugin(String path) {
        if (path == null) {
            return HOST;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return HOST + (path.startsWith("/") ? path : "/" + path);
    }

    public static String getDataCacheConfigUrl() {
        return HOST + URL_DATA_CACHE_CONFIG;
    }

    public static String getUrlJumpPlugin() {
        return HOST + URL_JUMP_PLUGIN;
    }

    public static String getUrlAppLog() {
        return HOST + URL_APP_LOG;
    }

    public static String getModelCallApi() {
        return HOST + URL_MODEL_CALL_API;
    }
}
