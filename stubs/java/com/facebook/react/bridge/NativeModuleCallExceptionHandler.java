// Stand-in for React Native's NativeModuleCallExceptionHandler: receives exceptions thrown by native module calls.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
