/*
 * Pairs an int install result with a plugin package name; both are set only in the constructor,
 * have no setters, and are returned as given.
 */
package com.mi.oa.entity;

/**
 * 应用安装的事件通知
 */
public class PluginInstallEvent {

    private int installResult;

    private String pluginPackageName;

    public PluginInstallEvent(int installResult, String pluginPackageName) {
        this.installResult = installResult;
        this.pluginPackageName = pluginPackageName;
    }

    public int getInstallResult() {
        return installResult;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }
}
