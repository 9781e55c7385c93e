/*
 * Response model whose data field holds the list of EnevtEntity items on top of BaseRespModel.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.util.ArrayList;

public class RespHomeActivity extends BaseRespModel {

    public ArrayList<EnevtEntity> data;
}
