package com.xiaomi.passport;

/**
 * How an account is being registered or its password set.
 */
public enum RegisterType {
    UP_LINK_PHONE, DOWN_LINK_PHONE, EMAIL, SET_PASSWORD, RESET_PASSWORD
}
