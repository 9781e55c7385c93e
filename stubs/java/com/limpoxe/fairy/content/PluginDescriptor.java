// Stand-in for limpoxe Android-Plugin-Framework's PluginDescriptor (not served): the record of one installed plugin APK.
package com.limpoxe.fairy.content;

public class PluginDescriptor {
    private final String packageName;
    private final String version;
    private final String versionCode;
    private final int applicationTheme;
    private final String installedPath;

    public PluginDescriptor(String packageName, String version, String versionCode, int applicationTheme, String installedPath) {
        this.packageName = packageName;
        this.version = version;
        this.versionCode = versionCode;
        this.applicationTheme = applicationTheme;
        this.installedPath = installedPath;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The version name and code, as "name_code". */
    public String getVersion() {
        return version + "_" + versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getApplicationTheme() {
        return applicationTheme;
    }

    public String getInstalledPath() {
        return installedPath;
    }
}
