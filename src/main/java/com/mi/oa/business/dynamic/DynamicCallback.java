/*
 * Listener that receives a new pin as T and a new countdown phase as T1.
 */
package com.mi.oa.business.dynamic;

public interface DynamicCallback<T,T1> {
    void callBackPin(T t);
    void callBackPhrace(T1 t);
}
