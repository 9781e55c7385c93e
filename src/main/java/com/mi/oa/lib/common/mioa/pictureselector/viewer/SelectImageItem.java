/*
 * Holds one image's file path, which classes in this package read directly.
 */
package com.mi.oa.lib.common.mioa.pictureselector.viewer;

public class SelectImageItem {
    String path;

    public SelectImageItem(String path) {
        this.path = path;
    }
}
