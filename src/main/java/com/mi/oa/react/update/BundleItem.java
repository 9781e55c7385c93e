/*
 * Plain public-field holder for one bundle's versions, names, download url and md5.
 */
package com.mi.oa.react.update;

public class BundleItem {
    public int rn_version_code;
    public String bundle_name;
    public int version_code;
    public String component_name;
    public String url;
    public String md5;
}
