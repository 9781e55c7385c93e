/*
 * Mutable holder that pairs a plugin id with a progress value. The setters store any int without
 * checking its range.
 */
package com.mi.oa.util;

/**
 * 此类用来存储用户当前正在下载的模块的下载进度
 */
public class PluginProcess {
    private String pluginId;

    private int process;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
