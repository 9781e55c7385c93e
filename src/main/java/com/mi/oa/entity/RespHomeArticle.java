/*
 * Adds a page of NewsEntity results to BaseRespModel; the four paging counts are Strings, so
 * callers must parse them and handle null or non-numeric text.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.NewsEntity;
import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RespHomeArticle extends BaseRespModel {
    public HomeArticleData data;

    public static class HomeArticleData implements Serializable {
        public String pageSize;
        public String pageNo;
        public String totalCount;
        public String totalPages;
        public ArrayList<NewsEntity> result;
    }
}
