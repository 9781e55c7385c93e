/*
 * Response wrapper that adds a MierConfigData payload to the inherited code and msg.
 */
package com.mi.oa.lib.common.model;

import com.mi.oa.lib.common.model.base.BaseRespModel;

public class MierConfigResp extends BaseRespModel {

  public MierConfigData data;
}
