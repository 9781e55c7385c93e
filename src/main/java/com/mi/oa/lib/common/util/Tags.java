/*
 * Holds the string keys for version-update fields, grouped in the nested VersionUpdate class.
 */
package com.mi.oa.lib.common.util;

public class Tags {

    public static final class VersionUpdate {
        public static final String NEED_UPDATE = "needUpdate";
        /**
         * The constant's name differs from its key, which is versionName.
         */
        public static final String UPDATE_VERSION = "versionName";
        public static final String UPDATE_NOTES = "notes";
        public static final String UPDATE_URL = "apkUrl";
        public static final String UPDATE_VERSION_CODE = "versionCode";
        public static final String UPDATE_TYPE = "updateType";
        public static final String OPEN_FEED_BACK = "openFeedback";
    }

}
