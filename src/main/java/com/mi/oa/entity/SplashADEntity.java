/*
 * Describes one splash advertisement, filled in through setters, and derives display choices from
 * it: the picture URL follows the screen's aspect ratio, and the jump behaviour follows the
 * jump-way and default flags plus whether an ad URL is present.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.util.StringUtil;

/**
 * 开机广告
 */
public class SplashADEntity {

    public enum JUMP_TYPE {
        NON, BROWSER, WEBVIEW
    }

    private int id;
    private String adName;
    private int timeSecond;
    private String homeSUrl;
    private String homeBUrl;
    private String adUrl;
    private int jumpWay;
    private int isDefault;

    public String getAdName() {
        return adName;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getADPicUrl() {
        // The float casts avoid integer division. A 1080x2340 screen gives about 2.17, which is
        // above 1.78, so homeSUrl is returned, while 1080x1920 gives 1.777 and falls back to
        // homeBUrl.
        if ((float) DisplayUtil.getScreenHeight() / (float) DisplayUtil.getScreenWidth() > 1.78f) {
            return homeSUrl;
        } else {
            return homeBUrl;
        }
    }

    public JUMP_TYPE getJumpType() {
        // Only jumpWay 1 with a non-empty adUrl jumps; isDefault 1 then chooses WEBVIEW and any
        // other value chooses BROWSER, and every other case gives NON.
        if (1 == jumpWay && !StringUtil.isEmpty(adUrl)) {
            return (1 == isDefault) ? JUMP_TYPE.WEBVIEW : JUMP_TYPE.BROWSER;
        } else {
            return JUMP_TYPE.NON;
        }
    }

    public int getADDuration() {
        return timeSecond;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setHomeBUrl(String homeBUrl) {
        this.homeBUrl = homeBUrl;
    }

    public void setHomeSUrl(String homeSUrl) {
        this.homeSUrl = homeSUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setJumpWay(int jumpWay) {
        this.jumpWay = jumpWay;
    }

    public void setTimeSecond(int timeSecond) {
        this.timeSecond = timeSecond;
    }
}
