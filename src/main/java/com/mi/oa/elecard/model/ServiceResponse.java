/*
 * Response envelope: a Header carrying code and desc, plus a body kept as a raw String.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

@Keep
public class ServiceResponse {

    public Header header;

    public String body;

    @Keep
    public static class Header {
        public String desc;

        public int code;
    }

}
