// Stand-in for React Native's NativeModule (the only served version, 0.20.1, lacks the API the app calls): a Java object exposed to JS under its name.
package com.facebook.react.bridge;

import java.util.Map;

public interface NativeModule {
    String getName();

    Map<String, Object> getConstants();
}
