// Stand-in for React Native's WritableMap (the only served version, 0.20.1, lacks the API the app calls): a map handed to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    HashMap<String, Object> toHashMap();
}
