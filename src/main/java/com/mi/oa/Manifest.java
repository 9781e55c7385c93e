/*
 * Holds the custom permission that controls which apps may receive this app's push messages.
 */
package com.mi.oa;

public final class Manifest {
    public static final class permission {
        /**
         * 此权限用于控制第三方APP，是否有权限接收小米推送
         */
        public static final String MIPUSH_RECEIVE = "com.mi.oa.permission.MIPUSH_RECEIVE";
    }
}
