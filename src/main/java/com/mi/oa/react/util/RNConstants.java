/*
 * Key names; RN_BUNDLE_VERSION is joined with a plugin id as rn_bundle_version_<id>.
 */
package com.mi.oa.react.util;

public class RNConstants {

    public static String RN_COMPONENT_NAME = "rn_component_name";
    public static String RN_BUNDLE_VERSION="rn_bundle_version";
}
