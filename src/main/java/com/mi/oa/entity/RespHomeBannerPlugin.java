/*
 * Response model for home-screen plugins, boards and banners, built on the shared BaseRespModel.
 * Its payload exposes each list twice, once directly and once inside a dedicated Serializable
 * wrapper, so code reading it may need to check both places for the same kind of entity.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.BannerEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RespHomeBannerPlugin extends BaseRespModel {
    public HomeBannerPluginData data;

    public static class HomeBannerPluginData implements Serializable {
        public ArrayList<PluginInfoEntity> pluginList;
        public ArrayList<BaseBoardEntity> boardList;
        public ArrayList<BannerEntity> bannerList;
        public String serverTime; //服务器时间
        /**
         * Kept as the raw string; nothing in this class parses it.
         */
        public String lock_time_config;
        public HomeBannerData homeBannerData;
        public PluginInfoData pluginInfoData;
        public BaseBoardData baseBoardData;
    }

    public static class HomeBannerData implements Serializable {
        public ArrayList<BannerEntity> bannerList;
    }

    public static class PluginInfoData implements Serializable {
        public ArrayList<PluginInfoEntity> pluginList;
    }

    public static class BaseBoardData implements Serializable {
        public ArrayList<BaseBoardEntity> boardList;
    }
}
