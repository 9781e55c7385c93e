// Stand-in for React Native's ReactPackage (the only served version, 0.20.1, lacks the API the app calls): supplies native modules to an instance.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
