/*
 * Serializable cache settings filled by Gson: a list of per-API plugin cache entries and a list of
 * keys, each paired with a start date string.
 */
package com.mi.oa.lib.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存配置实体类
 */

public class DataCacheModel implements Serializable {

    @SerializedName("pluginIdList")
    public ArrayList<PluginInfo> pluginIdList;
    @SerializedName("keyList")
    public ArrayList<CryptKey> keyList;

    /**
     * 密钥及其起始日期
     */
    public static class CryptKey implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("startDate")
        public String startDate;
    }

    /**
     * apiTag        api标识
     * pluginName    plugin名称
     * pluginUrl     url
     * forceUpdate   是否需要及时更新 默认为false
     * useCache      是否需要使用缓存 默认为true
     * queryInterval 缓存的最小时间间隔 （单位秒） 默认为1800 30分钟
     */
    public static class PluginInfo implements Serializable {
        @SerializedName("apiTag")
        public String apiTag;
        @SerializedName("pluginName")
        public String pluginName;
        @SerializedName("pluginUrl")
        public String pluginUrl;
        /**
         * Since these classes have only the implicit no-argument constructor, Gson runs these
         * initialisers, so any key missing from the JSON keeps its default here.
         */
        @SerializedName("forceUpdate")
        public boolean forceUpdate = false;
        @SerializedName("useCache")
        public boolean useCache = true;
        /**
         * Thirty minutes expressed in seconds, 30 × 60 = 1800.
         */
        @SerializedName("queryInterval")
        public int queryInterval = 30 * 60;
        /**
         * Has no initialiser, so it is 0 when the key is missing.
         */
        @SerializedName("cacheUnits")
        public int cacheUnits;
    }

}
