/*
 * Mutable holder for a banner entry: a local image id, an image URL, a plugin id with a standalone
 * flag, a web view URL, and a fragment name with a parameter string, each exposed through a getter
 * and a setter.
 */
package com.mi.oa.lib.common.model;

public class BannerEntity {
    /**
     * The field is boxed but the getter returns int. getLocalImg returns 0 until
     * setLocalImg has been called.
     */
    private Integer localImg;
    private String bannerUrl;
    private boolean isStandalone; /* 是否独立升级*/
    private String pluginId;
    private String webviewUrl;
    private String startFragment;
    private String fragmentParams;

    public int getLocalImg() {
        // Unboxing a null Integer would throw a NullPointerException, so the null check returns 0
        // instead.
        return localImg == null ? 0 : localImg;
    }

    public void setLocalImg(int localImg) {
        this.localImg = localImg;
    }

    public boolean isStandalone() {
        return isStandalone;
    }

    public void setStandalone(boolean standalone) {
        isStandalone = standalone;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public String getStartFragment() {
        return startFragment;
    }

    public void setStartFragment(String startFragment) {
        this.startFragment = startFragment;
    }

    public String getFragmentParams() {
        return fragmentParams;
    }

    public void setFragmentParams(String fragmentParams) {
        this.fragmentParams = fragmentParams;
    }
}
