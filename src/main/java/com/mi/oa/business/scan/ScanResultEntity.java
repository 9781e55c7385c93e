/*
 * Serializable holder for a scanned ticket, its URL and its image URL.
 */
package com.mi.oa.business.scan;

import java.io.Serializable;

public class ScanResultEntity implements Serializable {
    public String ticket;
    public String url;
    public String imageUrl;
}
