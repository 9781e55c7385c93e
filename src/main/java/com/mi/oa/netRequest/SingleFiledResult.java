/*
 * Response wrapper exposing a single result field, filled by deserialization.
 */
package com.mi.oa.netRequest;

/**
 * 只有一个result字段的结果集Result
 */

public class SingleFiledResult<T> {
    private T result;

    public T getResult() {
        return result;
    }
}
