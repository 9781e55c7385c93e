/*
 * String keys for the elecard uid and auth values. Each field is marked @Keep so it survives
 * shrinking.
 */
package com.mi.oa.elecard.utils;

import androidx.annotation.Keep;

public class Constants {
    @Keep
    public static final String KEY_ELECARD_UID = "key_elecard_uid";
    @Keep
    public static final String KEY_ELECARD_AUTH = "key_elecard_auth";
}
