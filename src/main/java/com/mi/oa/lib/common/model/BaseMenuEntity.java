package com.mi.oa.lib.common.model;

/**
 * An item of a pop-up menu: icon (drawable resource id) and name.
 */
public class BaseMenuEntity {

    private final int icon;
    private final String name;

    public BaseMenuEntity(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
