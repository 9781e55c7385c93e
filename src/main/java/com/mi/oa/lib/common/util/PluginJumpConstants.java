/*
 * Intent extra keys for plugin-jump broadcasts, plus the LOCAL_PLUGIN value that
 * MierHelper.jumpToPlugin stores under PLUGIN_TYPE for pluginId "com.mi.oa".
 */
package com.mi.oa.lib.common.util;

/**
 * 插件跳转的 constants
 */
public class PluginJumpConstants {

    public static final String pluginType = "PLUGIN_TYPE";
    public final static String LOCAL_PLUGIN = "LOCAL_PLUGIN";
    public static final String pluginId = "pluginId";
    public static final String startPage = "startPage";
    public static final String realStartPage = "realStartPage";
    public static final String pluginName = "pluginName";
    public static final String pluginExtraMsg = "pluginExtraMsg";
}
