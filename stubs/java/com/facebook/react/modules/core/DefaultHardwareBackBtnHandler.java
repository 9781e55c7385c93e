// Stand-in for React Native's DefaultHardwareBackBtnHandler: the host's own Back handling, used when JS does not take the press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
