// Stand-in for React Native's NativeModuleCallExceptionHandler (the only served version, 0.20.1, lacks the API the app calls): receives exceptions thrown by native module calls.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
