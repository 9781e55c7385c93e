package com.mi.oa.entity;

/**
 * Group title row of a plugin list.
 */
public class MenuPluginsTitle {

    private String name;

    public MenuPluginsTitle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
