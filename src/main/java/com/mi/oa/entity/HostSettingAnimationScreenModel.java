package com.mi.oa.entity;

/**
 * The animation-screen row of the settings list.
 */
public class HostSettingAnimationScreenModel {

    private int dataType;

    public HostSettingAnimationScreenModel(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
