package com.mi.oa.lib.common.model;

/**
 * Title row of the home page's activity list.
 */
public class EnevtNewTitle {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
