/*
 * Common response fields, a numeric code and a msg, on top of BaseParser's JSON helpers.
 */
package com.mi.oa.lib.common.model.base;

public class BaseRespModel extends BaseParser {

  public int code;
  public String msg;
}
