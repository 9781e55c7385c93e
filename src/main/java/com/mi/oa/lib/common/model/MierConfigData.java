/*
 * Host-app configuration model built on BaseParser. It groups the host update details (version,
 * download URLs, checksum, change log), two switch strings, and start-page advert data that pairs
 * one advert to show with a list of adverts and a skip time.
 */
package com.mi.oa.lib.common.model;

import com.mi.oa.lib.common.model.base.BaseParser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 壳应用配置信息实体类
 */

public class MierConfigData extends BaseParser {

    public HostPluginInfo hostPluginInfo;//壳应用更新信息
    public String recordApiDuration;
    public String openFeedback;//意见反馈,0:默认不开启 1:开启
    public StartPageAdv startPageAdv;//启动时广告内容

    /**
     * 开机广告页信息
     */
    public static class StartPageAdv implements Serializable {
        /**
         * A single entry of the same type as the items in downloadAdvList.
         */
        public ShowAdvInfo showAdvInfo;
        /**
         * 启动页面跳过时间
         */
        public String skipTime;
        /**
         * 广告信息列表
         */
        public ArrayList<ShowAdvInfo> downloadAdvList;
    }

    public static class ShowAdvInfo extends BaseParser {
        public String showTime;
        public String advUrl16;
        public String advUrl18;
        public String _showUrl;
        public String _picName;
    }

    public static class HostPluginInfo implements Serializable {
        /**
         * 新版本名
         */
        public String versionName;
        /**
         * 新版本码
         */
        public int versionCode;
        /**
         * 0表示升级不强制，1表示强制升级
         */
        public int mustUpdate;
        /**
         * 新版本地址，供全量下载
         */
        public String apkUrl;
        /**
         * 新版本安装包的MD5
         */
        public String apkMd5;
        /**
         * 新版本地址，供增量下载
         */
        public String apkUrlDiff1;
        /**
         * 新版本地址，供增量下载
         */
        public String apkUrlDiff2;
        /**
         * 新版本更新信息列表
         */
        public ArrayList<UpdateLog> updateLog;

        /**
         * Only the value 1 counts as a forced update; 0, the default, and any other value such as
         * 2 give false.
         */
        public boolean isForceUpdate() {
            return mustUpdate == 1;
        }
    }

    public static class UpdateLog implements Serializable {
        /**
         * 更新信息类型：如（新功能）
         */
        public String type;
        /**
         * 具体更新信息的描述
         */
        public String desc;
    }

}
