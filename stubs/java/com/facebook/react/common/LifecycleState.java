// Stand-in for React Native's LifecycleState (the only served React Native, 0.20.1, lacks the API the app calls): host lifecycle states.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE, BEFORE_RESUME, RESUMED
}
