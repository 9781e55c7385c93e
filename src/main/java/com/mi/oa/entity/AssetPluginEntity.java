package com.mi.oa.entity;

/**
 * Install state of a plugin APK shipped in the assets: its file name and a status code.
 */
public class AssetPluginEntity {

    private String assetsPlugin;
    private int status;

    public String getAssetsPlugin() {
        return assetsPlugin;
    }

    public void setAssetsPlugin(String assetsPlugin) {
        this.assetsPlugin = assetsPlugin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
