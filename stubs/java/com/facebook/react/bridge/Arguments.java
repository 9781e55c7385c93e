// Stand-in for React Native's Arguments (the only served version, 0.20.1, lacks the API the app calls): makes maps for JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        final HashMap<String, Object> map = new HashMap<>();
        return new WritableMap() {
            @Override
            public void putString(String key, String value) {
                map.put(key, value);
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(map);
            }
        };
    }
}
