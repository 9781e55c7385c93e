/*
 * Generic envelope for a JSON server reply, filled by Gson. It holds a numeric code, a message, an
 * action string, a typed payload and an optional logout reason, and toString prints every field
 * for logging.
 */
package com.bytedance.topgo.network;

import com.bytedance.topgo.bean.LogoutReason;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    /**
     * Gson fills this from either a "code" or a "status" key, so both reply shapes end up in the
     * same field.
     */
    @SerializedName(value = "code", alternate = "status")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("action")
    public String action;
    @SerializedName("data")
    public T data;

    @SerializedName("logout_reason")
    public LogoutReason logoutReason;

  @Override
  public String toString() {
    return "BaseResponse{" +
        "code=" + code +
        ", message='" + message + '\'' +
        ", action='" + action + '\'' +
        ", data=" + data +
        ", logoutReason=" + logoutReason +
        '}';
  }
}
