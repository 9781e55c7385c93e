/*
 * Holds one username and its secret in public mutable fields. CacheDynamicController stores lists
 * of these as JSON, and toString prints both fields.
 */
package com.mi.oa.business.dynamic;

import java.io.Serializable;

public class Dynamic implements Serializable {
    public String username;
    public String secret;

    public Dynamic(String username, String secret){
        this.username = username;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "Dynamic{" +
                "username='" + username + '\'' +
                ", secret='" + secret + '\'' +
                '}';
    }

}
