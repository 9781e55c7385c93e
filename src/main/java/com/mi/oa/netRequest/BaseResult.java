/*
 * Generic response envelope: code decides success and data carries the typed payload.
 */
package com.mi.oa.netRequest;

import com.mi.oa.util.StringUtil;

public class BaseResult<T> {
    private int code;
    private T data;
    private String message;
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * Prefers message, falling back to msg trimmed when message is empty.
     */
    public String getMessage() {
        return StringUtil.isEmpty(message) ? StringUtil.getTrimText(msg) : message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return (1 == code);
    }

}
