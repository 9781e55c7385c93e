package cn.dalnevel.xiaomi.family.http.result;

import java.io.Serializable;

/**
 * The envelope of every /bridge/transfer answer: code "1" is success, the others are listed in
 * FamilyConstant (300 upgrade, 401 not authorised, 403 login limited, 500 busy).
 */
public class HttpResult<T> implements Serializable {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
