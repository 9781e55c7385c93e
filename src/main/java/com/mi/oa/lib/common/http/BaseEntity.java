/*
 * Gson envelope for every server response, holding a status code, an encryption flag, a message
 * and a typed data payload; BaseObserver reads it to choose a callback.
 */
package com.mi.oa.lib.common.http;

import com.google.gson.annotations.SerializedName;
import com.mi.oa.lib.common.model.base.BaseParser;

public class BaseEntity<E> extends BaseParser {
    @SerializedName("code")
    private int code;

    // "1"表示data为加密数据
    @SerializedName("enc")
    private String enc;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")//声明成功返回的Json对象最外层的字段映射
    private E data;

    //  定义 返回的Json最外层，是否成功的判断
    public boolean isSuccess() {
        // Only code 1 counts as success, so 0 or 200005 both return false and lead to onFail in
        // BaseObserver.
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getEnc() {
        return enc;
    }

    public String getMsg() {
        return msg;
    }

    public E getData() {
        return data;
    }

    /**
     * BaseObserver calls this to swap encrypted data for the parsed JSONObject or JSONArray.
     */
    public void setData(E data) {
        this.data = data;
    }
}
