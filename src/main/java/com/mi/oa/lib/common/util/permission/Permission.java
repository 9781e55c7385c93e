/*
 * String-array constants that group Android runtime permissions by group, so a request can pass a
 * whole group at once. Each array holds the android.Manifest names of the permissions in that
 * group.
 */
package com.mi.oa.lib.common.util.permission;

import android.Manifest;

/**
 * Runtime permissions by group: asking for one group asks for all of its permissions.
 */
public final class Permission {

    public static final class Group {
        /**
         * Read and write access to the calendar.
         */
        public static final String[] CALENDAR = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};

        public static final String[] CAMERA = new String[]{
                Manifest.permission.CAMERA};

        /**
         * The contacts group also covers GET_ACCOUNTS.
         */
        public static final String[] CONTACTS = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};

        public static final String[] MICROPHONE = new String[]{
                Manifest.permission.RECORD_AUDIO};

        /**
         * Six permissions: phone state, calls, call log read and write, SIP and processing
         * outgoing calls.
         */
        public static final String[] PHONE = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS};

        public static final String[] SENSORS = new String[]{
                Manifest.permission.BODY_SENSORS};

        /**
         * Five messaging permissions: send, receive and read SMS, plus WAP push and MMS.
         */
        public static final String[] SMS = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS};

        /**
         * Read and write access to external storage.
         */
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
