/*
 * Supplies React Native with the app's native modules: each createNativeModules call returns a new
 * list holding one RequestModule built on the given context.
 */
package com.mi.oa.react.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mi.oa.react.module.java.RequestModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules for React Native pages.
 */
public class MiReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RequestModule(reactContext));
        return modules;
    }
}
