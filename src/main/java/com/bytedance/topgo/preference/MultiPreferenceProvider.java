/*
 * Preferences content provider whose authority is built at runtime from the installed package name
 * plus ".multipreferenceprovider".
 */
package com.bytedance.topgo.preference;

import com.bytedance.wga.utils.mpreference.PreferencesProvider;

public class MultiPreferenceProvider extends PreferencesProvider {
    @Override
    public String getAuthority() {
        return getContext().getPackageName() + ".multipreferenceprovider";
    }
}
