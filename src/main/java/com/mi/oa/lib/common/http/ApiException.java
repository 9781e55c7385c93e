/*
 * Checked exception carrying an ErrorType code and a user-facing message.
 */
package com.mi.oa.lib.common.http;

public class ApiException extends Exception {

    public String message;
    public int code;

    public ApiException(Throwable t, int code) {
        super(t);
        this.code = code;
    }

}
