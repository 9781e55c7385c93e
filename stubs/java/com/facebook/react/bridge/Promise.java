// Stand-in for React Native's Promise (the only served version, 0.20.1, lacks the API the app calls): the result of an asynchronous module method.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
