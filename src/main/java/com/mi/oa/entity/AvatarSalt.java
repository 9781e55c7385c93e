/*
 * Holds a single salt string, exposed through a getter.
 */
package com.mi.oa.entity;

public class AvatarSalt {
    private String salt;

    public String getSalt() {
        return salt;
    }
}
