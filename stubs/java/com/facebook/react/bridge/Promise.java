// Stand-in for React Native's Promise: the result of an asynchronous module method.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
