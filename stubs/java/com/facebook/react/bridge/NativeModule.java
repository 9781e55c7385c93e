// Stand-in for React Native's NativeModule: a Java object exposed to JS under its name.
package com.facebook.react.bridge;

import java.util.Map;

public interface NativeModule {
    String getName();

    Map<String, Object> getConstants();
}
