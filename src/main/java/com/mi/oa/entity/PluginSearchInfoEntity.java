/*
 * Carries one search hit to the list that shows it, through plain getters and setters with no
 * checks. The two highlight fields mark the matched span inside name, and nothing here keeps them
 * within its length or in order.
 */
package com.mi.oa.entity;

/**
 * A plugin found by the search: its row of the plugin table and where the key matched its name.
 */
public class PluginSearchInfoEntity {

    private String pluginId;
    private String pluginType;
    private String name;
    private String icon;
    private String startPage;
    /**
     * Index in name where the matched key begins.
     */
    private int nameHightLightStart;
    /**
     * Index in name where the match ends; the code that fills and reads it decides whether the end
     * is inclusive.
     */
    private int nameHightLightEnd;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public int getNameHightLightStart() {
        return nameHightLightStart;
    }

    public void setNameHightLightStart(int nameHightLightStart) {
        this.nameHightLightStart = nameHightLightStart;
    }

    public int getNameHightLightEnd() {
        return nameHightLightEnd;
    }

    public void setNameHightLightEnd(int nameHightLightEnd) {
        this.nameHightLightEnd = nameHightLightEnd;
    }
}
