/*
 * Response model whose payload is a bare list of banner entities, reachable through the public
 * field or through its getter and setter.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.BannerEntity;
import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.util.ArrayList;

public class RespHomeBannerPlugins extends BaseRespModel {
    public ArrayList<BannerEntity> getData() {
        return data;
    }

    public void setData(ArrayList<BannerEntity> data) {
        this.data = data;
    }

    public ArrayList<BannerEntity> data;

}
