/*
 * Holds one URL string in the field puitcure_url, stored and returned unchanged by its single
 * getter and setter pair.
 */
package com.mi.oa.entity;

public class PictureAdvertisiment {
    private String puitcure_url;

    public String getPuitcure_url() {
        return puitcure_url;
    }

    public void setPuitcure_url(String puitcure_url) {
        this.puitcure_url = puitcure_url;
    }


}
