/*
 * Generic result envelope: a numeric status where 0 means success, a Chinese and an English
 * message chosen by the app's language, and a typed data payload.
 */
package com.mi.oa.login.entity;

import com.mi.oa.lib.common.util.AppUtil;

/**
 * @description:基础的结果实体
 */
public class BaseResult<T> {
    private int status;
    private String message;
    private String enMessage;
    private String actionType;
    private String showType;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns message when AppUtil reports Chinese and enMessage otherwise, so the result is null
     * if only the other language's text is present.
     */
    public String getMsg() {
        return AppUtil.isChineseLanguage() ? message : enMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getActionType() {
        return actionType;
    }

    public String getShowType() {
        return showType;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
