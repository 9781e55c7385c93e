/*
 * Describes one image folder: its directory, a name cut from that directory, an optional cover
 * path, and the mutable list of its images, which the adapters read directly.
 */
package com.mi.oa.lib.common.mioa.pictureselector.viewer;

import java.util.ArrayList;
import java.util.List;

public class SelectImageFloder {
    /**
     * 图片的文件夹路径
     */
    private String dir;

    /**
     * 第一张图片的路径
     */
    private String firstImagePath;

    /**
     * 文件夹的名称
     */
    private String name;

    /**
     * 文件夹中的图片
     */
    public List<SelectImageItem> images = new ArrayList<SelectImageItem>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        int lastIndexOf = this.dir.lastIndexOf("/");
        // The name keeps the last slash, so "/sdcard/DCIM" gives "/DCIM"; a dir without "/" makes
        // substring(-1) throw.
        this.name = this.dir.substring(lastIndexOf);
    }

    /**
     * An explicitly set cover wins; otherwise this returns the first image's path, or null for an
     * empty folder.
     */
    public String getFirstImagePath() {
        if(firstImagePath != null){
            return firstImagePath;
        }
        return images.size() == 0? null :images.get(0).path;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }
}
