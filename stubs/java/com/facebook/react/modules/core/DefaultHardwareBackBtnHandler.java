// Stand-in for React Native's DefaultHardwareBackBtnHandler (the only served version, 0.20.1, lacks the API the app calls): the host's own Back handling, used when JS does not take the press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
