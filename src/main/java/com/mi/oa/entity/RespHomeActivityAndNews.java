/*
 * Adds a public data field to BaseRespModel; the nested Serializable holder carries public news
 * and activity lists, each null until assigned.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.NewsEntity;
import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RespHomeActivityAndNews extends BaseRespModel {
    public HomeActivityNewsData data;

    public static class HomeActivityNewsData implements Serializable {
        public ArrayList<NewsEntity> news;
        public ArrayList<EnevtEntity> activity;

    }
}
